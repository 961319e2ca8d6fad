/*
 * Binds the eg_block_out_view layout to typed references for a game screen: background and game
 * area views, a top HUD with lives, level and score label/value pairs, a pause button, and a
 * tutorial overlay with an image, two labels and a button. inflate creates the view tree and
 * delegates to bind. bind performs fifteen ID lookups in a fixed order, takes the root itself as
 * gameWindow, and constructs the binding only when every lookup succeeds. A missing child throws a
 * NullPointerException naming the first absent resource, so no instance is ever returned partly
 * filled.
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

public final class EgBlockOutViewBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; bind stores this same object in
   * gameWindow too.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bgView;

  @NonNull
  public final ConstraintLayout gameOuterView;

  /**
   * Filled from the root rather than a child lookup, so gameWindow is always identical to
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout gameWindow;

  @NonNull
  public final TextView livesHeader;

  @NonNull
  public final TextView livesValue;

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
   * gameWindow and rootView arrive as separate parameters, but bind supplies the same
   * ConstraintLayout for both.
   */
  private EgBlockOutViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bgView, @NonNull ConstraintLayout gameOuterView,
      @NonNull ConstraintLayout gameWindow, @NonNull TextView livesHeader,
      @NonNull TextView livesValue, @NonNull TextView lvlHeader, @NonNull TextView lvlValue,
      @NonNull Button pauseButton, @NonNull TextView scoreHeader, @NonNull TextView scoreValue,
      @NonNull ConstraintLayout topHudView, @NonNull ImageView tut1Image,
      @NonNull TextView tut1Label, @NonNull TextView tut2Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView) {
    // Pure field assignment; nullness has already been checked in bind.
    this.rootView = rootView;
    this.bgView = bgView;
    this.gameOuterView = gameOuterView;
    this.gameWindow = gameWindow;
    this.livesHeader = livesHeader;
    this.livesValue = livesValue;
    this.lvlHeader = lvlHeader;
    this.lvlValue = lvlValue;
    this.pauseButton = pauseButton;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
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
  public static EgBlockOutViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, leaving placement and layout params to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgBlockOutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the returned View is the layout root that bind expects;
    // attaching is handled explicitly below.
    View root = inflater.inflate(R.layout.eg_block_out_view, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers asking to attach must
    // pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgBlockOutViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is overwritten before every lookup, so after a break it points at the first absent child.
    // For instance, if livesValue is missing, bgView, gameOuterView and livesHeader pass, and the
    // message names livesValue regardless of what follows.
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

      // No lookup is done for gameWindow; the root is cast and reused, so this step cannot break.
      // A root that is not a ConstraintLayout throws ClassCastException here, before livesHeader
      // is searched.
      ConstraintLayout gameWindow = (ConstraintLayout) rootView;

      id = R.id.livesHeader;
      TextView livesHeader = ViewBindings.findChildViewById(rootView, id);
      if (livesHeader == null) {
        break missingId;
      }

      id = R.id.livesValue;
      TextView livesValue = ViewBindings.findChildViewById(rootView, id);
      if (livesValue == null) {
        break missingId;
      }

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

      // Reached only once all fifteen lookups succeed; the second cast of the root supplies
      // rootView, the same object as gameWindow.
      return new EgBlockOutViewBinding((ConstraintLayout) rootView, bgView, gameOuterView,
          gameWindow, livesHeader, livesValue, lvlHeader, lvlValue, pauseButton, scoreHeader,
          scoreValue, topHudView, tut1Image, tut1Label, tut2Label, tutButton, tutorialInnerView,
          tutorialOuterView);
    }
    // Entered only through a break; turns the stored ID into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
