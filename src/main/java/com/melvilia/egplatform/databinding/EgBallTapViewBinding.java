/*
 * Binds the eg_ball_tap_view layout to typed references for a game screen: a background and game
 * area, a top HUD with level, score and stars label/value pairs, a pause button, and a tutorial
 * overlay with image, two labels and a button. inflate builds the tree and delegates to bind. bind
 * runs fifteen ID lookups in a fixed order, reuses the root itself as gameWindow, and passes all
 * seventeen views plus the root to the constructor. Any missing child stops binding with a
 * NullPointerException naming its resource, so a returned instance never has an unset field.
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

public final class EgBallTapViewBinding implements ViewBinding {
  /**
   * The root view, returned by getRoot; it is the very same object stored in gameWindow.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bgView;

  @NonNull
  public final ConstraintLayout gameOuterView;

  /**
   * Not looked up by ID: bind assigns the cast root here, so gameWindow and getRoot() always refer
   * to one view.
   */
  @NonNull
  public final ConstraintLayout gameWindow;

  @NonNull
  public final TextView lvlHeader;

  @NonNull
  public final TextView lvlValue;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final TextView scoreHeader;

  @NonNull
  public final TextView scoreValue;

  @NonNull
  public final TextView starsHeader;

  @NonNull
  public final TextView starsValue;

  @NonNull
  public final ConstraintLayout topHudView;

  @NonNull
  public final ImageView tut1Image;

  @NonNull
  public final TextView tut1Label;

  @NonNull
  public final TextView tut2Label;

  @NonNull
  public final Button tutButton;

  @NonNull
  public final ConstraintLayout tutorialInnerView;

  @NonNull
  public final ConstraintLayout tutorialOuterView;

  /**
   * Takes the root and gameWindow as separate parameters even though bind passes the same
   * ConstraintLayout for both.
   */
  private EgBallTapViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bgView, @NonNull ConstraintLayout gameOuterView,
      @NonNull ConstraintLayout gameWindow, @NonNull TextView lvlHeader,
      @NonNull TextView lvlValue, @NonNull Button pauseButton, @NonNull TextView scoreHeader,
      @NonNull TextView scoreValue, @NonNull TextView starsHeader, @NonNull TextView starsValue,
      @NonNull ConstraintLayout topHudView, @NonNull ImageView tut1Image,
      @NonNull TextView tut1Label, @NonNull TextView tut2Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView) {
    // Assignments only; every argument has already been checked by bind.
    this.rootView = rootView;
    this.bgView = bgView;
    this.gameOuterView = gameOuterView;
    this.gameWindow = gameWindow;
    this.lvlHeader = lvlHeader;
    this.lvlValue = lvlValue;
    this.pauseButton = pauseButton;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
    this.starsHeader = starsHeader;
    this.starsValue = starsValue;
    this.topHudView = topHudView;
    this.tut1Image = tut1Image;
    this.tut1Label = tut1Label;
    this.tut2Label = tut2Label;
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
  public static EgBallTapViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the root's layout_ attributes are not applied
    // until the caller attaches it with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgBallTapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned View is the layout root, never the parent;
    // attaching happens in the step below.
    View root = inflater.inflate(R.layout.eg_ball_tap_view, parent, false);
    // Calls addView on parent directly, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgBallTapViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Every lookup stores its ID in id first, so a break leaves id on the failing view. For
    // example, if only tutButton is absent, the twelve earlier lookups pass, and the message names
    // tutButton even when later views such as tutorialInnerView exist.
    missingId: {
      id = R.id.bgView;
      ConstraintLayout bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.gameOuterView;
      ConstraintLayout gameOuterView = ViewBindings.findChildViewById(rootView, id);
      if (gameOuterView == null) {
        break missingId;
      }

      // Reuses the root as gameWindow without a lookup, so this step can never break, and id still
      // holds the already found gameOuterView ID. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      ConstraintLayout gameWindow = (ConstraintLayout) rootView;

      id = R.id.lvlHeader;
      TextView lvlHeader = ViewBindings.findChildViewById(rootView, id);
      if (lvlHeader == null) {
        break missingId;
      }

      id = R.id.lvlValue;
      TextView lvlValue = ViewBindings.findChildViewById(rootView, id);
      if (lvlValue == null) {
        break missingId;
      }

      id = R.id.pauseButton;
      Button pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.scoreHeader;
      TextView scoreHeader = ViewBindings.findChildViewById(rootView, id);
      if (scoreHeader == null) {
        break missingId;
      }

      id = R.id.scoreValue;
      TextView scoreValue = ViewBindings.findChildViewById(rootView, id);
      if (scoreValue == null) {
        break missingId;
      }

      id = R.id.starsHeader;
      TextView starsHeader = ViewBindings.findChildViewById(rootView, id);
      if (starsHeader == null) {
        break missingId;
      }

      id = R.id.starsValue;
      TextView starsValue = ViewBindings.findChildViewById(rootView, id);
      if (starsValue == null) {
        break missingId;
      }

      id = R.id.topHudView;
      ConstraintLayout topHudView = ViewBindings.findChildViewById(rootView, id);
      if (topHudView == null) {
        break missingId;
      }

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

      id = R.id.tut2Label;
      TextView tut2Label = ViewBindings.findChildViewById(rootView, id);
      if (tut2Label == null) {
        break missingId;
      }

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

      id = R.id.tutorialOuterView;
      ConstraintLayout tutorialOuterView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialOuterView == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the root is cast again here for the
      // rootView field, giving it the same object as gameWindow.
      return new EgBallTapViewBinding((ConstraintLayout) rootView, bgView, gameOuterView,
          gameWindow, lvlHeader, lvlValue, pauseButton, scoreHeader, scoreValue, starsHeader,
          starsValue, topHudView, tut1Image, tut1Label, tut2Label, tutButton, tutorialInnerView,
          tutorialOuterView);
    }
    // Runs only after a break; maps the stored numeric ID to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
