/*
 * Binds the views of the eg_touchdown_run_view layout to typed fields so callers can reach them
 * without doing their own lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up every child by id and stops at the first one that is absent; when all are
 * found, it passes them to the private constructor. The object only holds references: it keeps no
 * other state and does not change the views. The root must be a ConstraintLayout, and it is
 * exposed both through getRoot and as the gameWindow field.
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
 * The constructor is private, so instances come only from bind, and every field below is non-null
 * once an instance is returned.
 */
public final class EgTouchdownRunViewBinding implements ViewBinding {
  /**
   * Same object as gameWindow; getRoot returns it to satisfy ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bestScoreView;

  @NonNull
  public final ImageView bgContainer;

  @NonNull
  public final ConstraintLayout bgView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final ConstraintLayout endGameView;

  @NonNull
  public final ConstraintLayout gameOuterView;

  /**
   * Not looked up by id: bind assigns the root layout itself here.
   */
  @NonNull
  public final ConstraintLayout gameWindow;

  @NonNull
  public final TextView markerHeader;

  @NonNull
  public final ImageView markerImage;

  @NonNull
  public final TextView markerValue;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final TextView scoreHeader;

  @NonNull
  public final TextView scoreValue;

  @NonNull
  public final ConstraintLayout tackledDimmer;

  @NonNull
  public final ImageView tackledImage;

  @NonNull
  public final ConstraintLayout tackledView;

  @NonNull
  public final TextView tdHeader;

  @NonNull
  public final TextView tdValue;

  @NonNull
  public final ConstraintLayout topHudView;

  @NonNull
  public final ImageView touchdownImage;

  @NonNull
  public final ConstraintLayout transitionView;

  /**
   * Three image/label pairs, looked up in the order tut1, tut2, tut3, after the views whose names
   * sort earlier.
   */
  @NonNull
  public final ImageView tut1Image;

  @NonNull
  public final TextView tut1Label;

  @NonNull
  public final ImageView tut2Image;

  @NonNull
  public final TextView tut2Label;

  @NonNull
  public final ImageView tut3Image;

  @NonNull
  public final TextView tut3Label;

  @NonNull
  public final Button tutButton;

  @NonNull
  public final ConstraintLayout tutorialInnerView;

  @NonNull
  public final ConstraintLayout tutorialOuterView;

  /**
   * Receives only views that bind has already checked for null; the argument order must match the
   * call at the end of bind, because several parameters share a type and a swap would still
   * compile.
   */
  private EgTouchdownRunViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bestScoreView, @NonNull ImageView bgContainer,
      @NonNull ConstraintLayout bgView, @NonNull Button continueButton,
      @NonNull ConstraintLayout endGameView, @NonNull ConstraintLayout gameOuterView,
      @NonNull ConstraintLayout gameWindow, @NonNull TextView markerHeader,
      @NonNull ImageView markerImage, @NonNull TextView markerValue, @NonNull Button pauseButton,
      @NonNull TextView scoreHeader, @NonNull TextView scoreValue,
      @NonNull ConstraintLayout tackledDimmer, @NonNull ImageView tackledImage,
      @NonNull ConstraintLayout tackledView, @NonNull TextView tdHeader,
      @NonNull TextView tdValue, @NonNull ConstraintLayout topHudView,
      @NonNull ImageView touchdownImage, @NonNull ConstraintLayout transitionView,
      @NonNull ImageView tut1Image, @NonNull TextView tut1Label, @NonNull ImageView tut2Image,
      @NonNull TextView tut2Label, @NonNull ImageView tut3Image, @NonNull TextView tut3Label,
      @NonNull Button tutButton, @NonNull ConstraintLayout tutorialInnerView,
      @NonNull ConstraintLayout tutorialOuterView) {
    this.rootView = rootView;
    this.bestScoreView = bestScoreView;
    this.bgContainer = bgContainer;
    this.bgView = bgView;
    this.continueButton = continueButton;
    this.endGameView = endGameView;
    this.gameOuterView = gameOuterView;
    this.gameWindow = gameWindow;
    this.markerHeader = markerHeader;
    this.markerImage = markerImage;
    this.markerValue = markerValue;
    this.pauseButton = pauseButton;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
    this.tackledDimmer = tackledDimmer;
    this.tackledImage = tackledImage;
    this.tackledView = tackledView;
    this.tdHeader = tdHeader;
    this.tdValue = tdValue;
    this.topHudView = topHudView;
    this.touchdownImage = touchdownImage;
    this.transitionView = transitionView;
    this.tut1Image = tut1Image;
    this.tut1Label = tut1Label;
    this.tut2Image = tut2Image;
    this.tut2Label = tut2Label;
    this.tut3Image = tut3Image;
    this.tut3Label = tut3Label;
    this.tutButton = tutButton;
    this.tutorialInnerView = tutorialInnerView;
    this.tutorialOuterView = tutorialOuterView;
  }

  /**
   * Returns the ConstraintLayout passed to bind, typed narrower than View so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a parent and is attached nowhere.
   */
  @NonNull
  public static EgTouchdownRunViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static EgTouchdownRunViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets LayoutInflater build the root's
    // layout params from parent; the explicit addView below then attaches it before bind runs.
    View root = inflater.inflate(R.layout.eg_touchdown_run_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws NullPointerException naming the first absent view if the layout lacks any expected
    // id.
    return bind(root);
  }

  /**
   * Each lookup's result type is inferred from the local it is assigned to, so a view of another
   * class under an expected id fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static EgTouchdownRunViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be named in the error.
    int id;
    // Every null check breaks out of this labeled block, skipping the constructor call and landing
    // on the error code after it; the block is left normally only by its return.
    missingId: {
      id = R.id.bestScoreView;
      // findChildViewById searches the root's descendants, not the root itself.
      ImageView bestScoreView = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreView == null) {
        break missingId;
      }

      id = R.id.bgContainer;
      ImageView bgContainer = ViewBindings.findChildViewById(rootView, id);
      if (bgContainer == null) {
        break missingId;
      }

      id = R.id.bgView;
      ConstraintLayout bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.endGameView;
      ConstraintLayout endGameView = ViewBindings.findChildViewById(rootView, id);
      if (endGameView == null) {
        break missingId;
      }

      id = R.id.gameOuterView;
      ConstraintLayout gameOuterView = ViewBindings.findChildViewById(rootView, id);
      if (gameOuterView == null) {
        break missingId;
      }

      // The root is reused as gameWindow because the lookups only search descendants; if rootView
      // is not a ConstraintLayout, this cast throws ClassCastException.
      ConstraintLayout gameWindow = (ConstraintLayout) rootView;

      id = R.id.markerHeader;
      TextView markerHeader = ViewBindings.findChildViewById(rootView, id);
      if (markerHeader == null) {
        break missingId;
      }

      id = R.id.markerImage;
      ImageView markerImage = ViewBindings.findChildViewById(rootView, id);
      if (markerImage == null) {
        break missingId;
      }

      id = R.id.markerValue;
      TextView markerValue = ViewBindings.findChildViewById(rootView, id);
      if (markerValue == null) {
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

      id = R.id.tackledDimmer;
      ConstraintLayout tackledDimmer = ViewBindings.findChildViewById(rootView, id);
      if (tackledDimmer == null) {
        break missingId;
      }

      id = R.id.tackledImage;
      ImageView tackledImage = ViewBindings.findChildViewById(rootView, id);
      if (tackledImage == null) {
        break missingId;
      }

      id = R.id.tackledView;
      ConstraintLayout tackledView = ViewBindings.findChildViewById(rootView, id);
      if (tackledView == null) {
        break missingId;
      }

      id = R.id.tdHeader;
      TextView tdHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdHeader == null) {
        break missingId;
      }

      id = R.id.tdValue;
      TextView tdValue = ViewBindings.findChildViewById(rootView, id);
      if (tdValue == null) {
        break missingId;
      }

      id = R.id.topHudView;
      ConstraintLayout topHudView = ViewBindings.findChildViewById(rootView, id);
      if (topHudView == null) {
        break missingId;
      }

      id = R.id.touchdownImage;
      ImageView touchdownImage = ViewBindings.findChildViewById(rootView, id);
      if (touchdownImage == null) {
        break missingId;
      }

      id = R.id.transitionView;
      ConstraintLayout transitionView = ViewBindings.findChildViewById(rootView, id);
      if (transitionView == null) {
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

      id = R.id.tut3Image;
      ImageView tut3Image = ViewBindings.findChildViewById(rootView, id);
      if (tut3Image == null) {
        break missingId;
      }

      id = R.id.tut3Label;
      TextView tut3Label = ViewBindings.findChildViewById(rootView, id);
      if (tut3Label == null) {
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

      // Reached only when all 29 lookups succeeded; the root is cast again for the private
      // rootView field, so gameWindow and getRoot hold the same object.
      return new EgTouchdownRunViewBinding((ConstraintLayout) rootView, bestScoreView, bgContainer,
          bgView, continueButton, endGameView, gameOuterView, gameWindow, markerHeader, markerImage,
          markerValue, pauseButton, scoreHeader, scoreValue, tackledDimmer, tackledImage,
          tackledView, tdHeader, tdValue, topHudView, touchdownImage, transitionView, tut1Image,
          tut1Label, tut2Image, tut2Label, tut3Image, tut3Label, tutButton, tutorialInnerView,
          tutorialOuterView);
    }
    // id still holds the id of the lookup that broke out; getResourceName turns it into the
    // package:type/entry form, so a missing tdValue is reported by its resource name rather than a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named, because ids after it are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
