/*
 * Holds typed references to the image, text, button and nested ConstraintLayout views of the
 * eg_park_out_view layout, under a ConstraintLayout root. inflate creates the layout and passes
 * its root to bind. bind searches for each child by id in a fixed order, stops at the first one
 * absent and reports it by resource name. The finished object only exposes the views: it keeps no
 * other state and handles no events.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

/**
 * Instances come only from bind because the constructor is private, and every field is final, so
 * the references stay fixed for the object's life.
 */
public final class EgParkOutViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores this same object in gameWindow as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ConstraintLayout botHudView;

  @NonNull
  public final Button butPause;

  @NonNull
  public final Button butRestart;

  @NonNull
  public final Button butUndo;

  @NonNull
  public final ConstraintLayout fullEndView;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ConstraintLayout gameView;

  /**
   * Not a child found by id: bind casts the root view into this field, so it is the same instance
   * as rootView.
   */
  @NonNull
  public final ConstraintLayout gameWindow;

  @NonNull
  public final TextView goalHeader;

  @NonNull
  public final TextView goalValue;

  @NonNull
  public final ImageView levelCompleteView;

  @NonNull
  public final TextView levelHeader;

  @NonNull
  public final ConstraintLayout levelPanelText;

  @NonNull
  public final TextView levelPanelTitle;

  @NonNull
  public final TextView levelPanelValue;

  @NonNull
  public final ConstraintLayout levelPanelView;

  @NonNull
  public final TextView levelValue;

  @NonNull
  public final ImageView lotImage;

  @NonNull
  public final TextView movesHeader;

  @NonNull
  public final TextView movesValue;

  @NonNull
  public final ImageView overlayImage;

  @NonNull
  public final ConstraintLayout topHudView;

  @NonNull
  public final ImageView tut1Image;

  @NonNull
  public final TextView tut1Label;

  @NonNull
  public final ImageView tut2Image;

  @NonNull
  public final TextView tut2Label;

  @NonNull
  public final TextView tut3Label;

  @NonNull
  public final Button tutButton;

  @NonNull
  public final ConstraintLayout tutorialInnerView;

  @NonNull
  public final ConstraintLayout tutorialOuterView;

  /**
   * Receives the root first and then each view in the order bind resolves them; only bind calls
   * it.
   */
  private EgParkOutViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgImage,
      @NonNull ConstraintLayout botHudView, @NonNull Button butPause, @NonNull Button butRestart,
      @NonNull Button butUndo, @NonNull ConstraintLayout fullEndView,
      @NonNull ConstraintLayout gameContent, @NonNull ConstraintLayout gameView,
      @NonNull ConstraintLayout gameWindow, @NonNull TextView goalHeader,
      @NonNull TextView goalValue, @NonNull ImageView levelCompleteView,
      @NonNull TextView levelHeader, @NonNull ConstraintLayout levelPanelText,
      @NonNull TextView levelPanelTitle, @NonNull TextView levelPanelValue,
      @NonNull ConstraintLayout levelPanelView, @NonNull TextView levelValue,
      @NonNull ImageView lotImage, @NonNull TextView movesHeader, @NonNull TextView movesValue,
      @NonNull ImageView overlayImage, @NonNull ConstraintLayout topHudView,
      @NonNull ImageView tut1Image, @NonNull TextView tut1Label, @NonNull ImageView tut2Image,
      @NonNull TextView tut2Label, @NonNull TextView tut3Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.botHudView = botHudView;
    this.butPause = butPause;
    this.butRestart = butRestart;
    this.butUndo = butUndo;
    this.fullEndView = fullEndView;
    this.gameContent = gameContent;
    this.gameView = gameView;
    this.gameWindow = gameWindow;
    this.goalHeader = goalHeader;
    this.goalValue = goalValue;
    this.levelCompleteView = levelCompleteView;
    this.levelHeader = levelHeader;
    this.levelPanelText = levelPanelText;
    this.levelPanelTitle = levelPanelTitle;
    this.levelPanelValue = levelPanelValue;
    this.levelPanelView = levelPanelView;
    this.levelValue = levelValue;
    this.lotImage = lotImage;
    this.movesHeader = movesHeader;
    this.movesValue = movesValue;
    this.overlayImage = overlayImage;
    this.topHudView = topHudView;
    this.tut1Image = tut1Image;
    this.tut1Label = tut1Label;
    this.tut2Image = tut2Image;
    this.tut2Label = tut2Label;
    this.tut3Label = tut3Label;
    this.tutButton = tutButton;
    this.tutorialInnerView = tutorialInnerView;
    this.tutorialOuterView = tutorialOuterView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgParkOutViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets no layout params from a parent, and the
    // caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgParkOutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout params from that
    // parent; the attach step below is then done explicitly.
    View root = inflater.inflate(R.layout.eg_park_out_view, parent, false);
    // With attachToParent true, a null parent throws NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps an already inflated root, which must be a ConstraintLayout. Each step writes the id into
   * id before searching, so a break leaves the failing id behind for the message after the block.
   */
  @NonNull
  public static EgParkOutViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its id.
    int id;
    missingId: {
      // Ids are tried in the same order as the fields, so when several children are absent the
      // exception names the earliest one in this sequence, not all of them.
      id = R.id.bgImage;
      // findChildViewById is generic, so a view of another class under this id makes the
      // assignment throw ClassCastException rather than break out with a missing-id message.
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.botHudView;
      ConstraintLayout botHudView = ViewBindings.findChildViewById(rootView, id);
      if (botHudView == null) {
        break missingId;
      }

      id = R.id.butPause;
      Button butPause = ViewBindings.findChildViewById(rootView, id);
      if (butPause == null) {
        break missingId;
      }

      id = R.id.butRestart;
      Button butRestart = ViewBindings.findChildViewById(rootView, id);
      if (butRestart == null) {
        break missingId;
      }

      id = R.id.butUndo;
      Button butUndo = ViewBindings.findChildViewById(rootView, id);
      if (butUndo == null) {
        break missingId;
      }

      id = R.id.fullEndView;
      ConstraintLayout fullEndView = ViewBindings.findChildViewById(rootView, id);
      if (fullEndView == null) {
        break missingId;
      }

      id = R.id.gameContent;
      ConstraintLayout gameContent = ViewBindings.findChildViewById(rootView, id);
      if (gameContent == null) {
        break missingId;
      }

      id = R.id.gameView;
      ConstraintLayout gameView = ViewBindings.findChildViewById(rootView, id);
      if (gameView == null) {
        break missingId;
      }

      // No search and no break here: the root itself is cast and used, so id still holds the
      // gameView id until the next step overwrites it.
      ConstraintLayout gameWindow = (ConstraintLayout) rootView;

      id = R.id.goalHeader;
      TextView goalHeader = ViewBindings.findChildViewById(rootView, id);
      if (goalHeader == null) {
        break missingId;
      }

      id = R.id.goalValue;
      TextView goalValue = ViewBindings.findChildViewById(rootView, id);
      if (goalValue == null) {
        break missingId;
      }

      id = R.id.levelCompleteView;
      ImageView levelCompleteView = ViewBindings.findChildViewById(rootView, id);
      if (levelCompleteView == null) {
        break missingId;
      }

      id = R.id.levelHeader;
      TextView levelHeader = ViewBindings.findChildViewById(rootView, id);
      if (levelHeader == null) {
        break missingId;
      }

      // This child is typed as a ConstraintLayout, so the layout must supply a ConstraintLayout,
      // or a subclass of it, under this id.
      id = R.id.levelPanelText;
      ConstraintLayout levelPanelText = ViewBindings.findChildViewById(rootView, id);
      if (levelPanelText == null) {
        break missingId;
      }

      id = R.id.levelPanelTitle;
      TextView levelPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (levelPanelTitle == null) {
        break missingId;
      }

      id = R.id.levelPanelValue;
      TextView levelPanelValue = ViewBindings.findChildViewById(rootView, id);
      if (levelPanelValue == null) {
        break missingId;
      }

      id = R.id.levelPanelView;
      ConstraintLayout levelPanelView = ViewBindings.findChildViewById(rootView, id);
      if (levelPanelView == null) {
        break missingId;
      }

      id = R.id.levelValue;
      TextView levelValue = ViewBindings.findChildViewById(rootView, id);
      if (levelValue == null) {
        break missingId;
      }

      id = R.id.lotImage;
      ImageView lotImage = ViewBindings.findChildViewById(rootView, id);
      if (lotImage == null) {
        break missingId;
      }

      id = R.id.movesHeader;
      TextView movesHeader = ViewBindings.findChildViewById(rootView, id);
      if (movesHeader == null) {
        break missingId;
      }

      id = R.id.movesValue;
      TextView movesValue = ViewBindings.findChildViewById(rootView, id);
      if (movesValue == null) {
        break missingId;
      }

      id = R.id.overlayImage;
      ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      id = R.id.topHudView;
      ConstraintLayout topHudView = ViewBindings.findChildViewById(rootView, id);
      if (topHudView == null) {
        break missingId;
      }

      // The tutorial lookups cover images for steps one and two but only labels for step three, so
      // the layout needs no tut3Image.
      id = R.id.tut1Image;
      ImageView tut1Image = ViewBindings.findChildViewById(rootView, id);
      if (tut1Image == null) {
        break missingId;
      }

      id = R.id.tut1Label;
      TextView tut1Label = ViewBindings.findChildViewById(rootView, id);
      if (tut1Label == null) {
        break missingId;
      }

      id = R.id.tut2Image;
      ImageView tut2Image = ViewBindings.findChildViewById(rootView, id);
      if (tut2Image == null) {
        break missingId;
      }

      id = R.id.tut2Label;
      TextView tut2Label = ViewBindings.findChildViewById(rootView, id);
      if (tut2Label == null) {
        break missingId;
      }

      id = R.id.tut3Label;
      TextView tut3Label = ViewBindings.findChildViewById(rootView, id);
      if (tut3Label == null) {
        break missingId;
      }

      // The button type is checked the same way as the others: a non-Button view under this id
      // fails with ClassCastException.
      id = R.id.tutButton;
      Button tutButton = ViewBindings.findChildViewById(rootView, id);
      if (tutButton == null) {
        break missingId;
      }

      id = R.id.tutorialInnerView;
      ConstraintLayout tutorialInnerView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialInnerView == null) {
        break missingId;
      }

      // Last lookup; getting past it means every searched child exists and the constructor can
      // run.
      id = R.id.tutorialOuterView;
      ConstraintLayout tutorialOuterView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialOuterView == null) {
        break missingId;
      }

      // The root is cast again for the rootView slot, so rootView and gameWindow hold one shared
      // instance.
      return new EgParkOutViewBinding((ConstraintLayout) rootView, bgImage, botHudView, butPause,
          butRestart, butUndo, fullEndView, gameContent, gameView, gameWindow, goalHeader,
          goalValue, levelCompleteView, levelHeader, levelPanelText, levelPanelTitle,
          levelPanelValue, levelPanelView, levelValue, lotImage, movesHeader, movesValue,
          overlayImage, topHudView, tut1Image, tut1Label, tut2Image, tut2Label, tut3Label,
          tutButton, tutorialInnerView, tutorialOuterView);
    }
    // Reached only through a break, with id holding the id whose lookup returned null.
    // getResourceName turns it into a full name in package:type/entry form, for example
    // com.melvilia.egplatform:id/tutButton when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException whose message is the fixed prefix joined to
    // that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
