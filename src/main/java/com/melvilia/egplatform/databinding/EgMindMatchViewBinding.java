/*
 * Binds the children of the eg_mind_match_view layout to typed fields, so callers reach each view
 * without repeated id lookups. Both inflate methods build the view hierarchy and then hand its
 * root to bind. Callers that already hold an inflated root can call bind directly. bind looks up
 * every required child in a fixed order and constructs the binding only when all are found;
 * otherwise it throws, naming the first id that was not found. An instance holds only final view
 * references and keeps no other state.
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
 * Every public field refers to a descendant of the root and is never null, because the only path
 * to the constructor runs through the null checks in bind.
 */
public final class EgMindMatchViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the supplied view to
   * ConstraintLayout, so a layout whose root is another class fails with ClassCastException rather
   * than the missing-id error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bestScoreView;

  @NonNull
  public final ConstraintLayout bgView;

  @NonNull
  public final TextView bonusHeader;

  @NonNull
  public final TextView bonusValue;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ImageView gameOverView;

  @NonNull
  public final ConstraintLayout gameView;

  @NonNull
  public final ConstraintLayout gridView;

  @NonNull
  public final TextView levelTitle;

  /**
   * levelValue and lvlValue are looked up under different ids, so they are separate views; a
   * change meant for one does not reach the other.
   */
  @NonNull
  public final TextView levelValue;

  @NonNull
  public final ConstraintLayout levelView;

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
  public final ImageView timesUpView;

  @NonNull
  public final ConstraintLayout topHudGradView;

  @NonNull
  public final ConstraintLayout topHudView;

  /**
   * The three tutorial image and label pairs are required like every other field, so a layout
   * variant that drops any of them makes bind throw.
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
   * Private so that bind is the only way to create an instance; it stores the already checked
   * references as given.
   */
  private EgMindMatchViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bestScoreView, @NonNull ConstraintLayout bgView,
      @NonNull TextView bonusHeader, @NonNull TextView bonusValue,
      @NonNull ConstraintLayout gameContent, @NonNull ImageView gameOverView,
      @NonNull ConstraintLayout gameView, @NonNull ConstraintLayout gridView,
      @NonNull TextView levelTitle, @NonNull TextView levelValue,
      @NonNull ConstraintLayout levelView, @NonNull TextView lvlHeader, @NonNull TextView lvlValue,
      @NonNull Button pauseButton, @NonNull TextView scoreHeader, @NonNull TextView scoreValue,
      @NonNull ImageView timesUpView, @NonNull ConstraintLayout topHudGradView,
      @NonNull ConstraintLayout topHudView, @NonNull ImageView tut1Image,
      @NonNull TextView tut1Label, @NonNull ImageView tut2Image, @NonNull TextView tut2Label,
      @NonNull ImageView tut3Image, @NonNull TextView tut3Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView) {
    this.rootView = rootView;
    this.bestScoreView = bestScoreView;
    this.bgView = bgView;
    this.bonusHeader = bonusHeader;
    this.bonusValue = bonusValue;
    this.gameContent = gameContent;
    this.gameOverView = gameOverView;
    this.gameView = gameView;
    this.gridView = gridView;
    this.levelTitle = levelTitle;
    this.levelValue = levelValue;
    this.levelView = levelView;
    this.lvlHeader = lvlHeader;
    this.lvlValue = lvlValue;
    this.pauseButton = pauseButton;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
    this.timesUpView = timesUpView;
    this.topHudGradView = topHudGradView;
    this.topHudView = topHudView;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, which is the one to add to a hierarchy when
    // no parent was attached during inflation.
    return rootView;
  }

  @NonNull
  public static EgMindMatchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root's layout parameters from XML are not
    // resolved against any parent and the caller must place getRoot into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgMindMatchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when a parent is given; the parent still lets the root get
    // matching layout parameters, and the returned view stays the layout root instead of the
    // parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.eg_mind_match_view, parent, false);
    // Attaching requires a non-null parent; a null parent with attachToParent true reaches addView
    // on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child is reported only after the root has already
    // been added to the parent.
    return bind(root);
  }

  @NonNull
  public static EgMindMatchViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Each step sets id before its lookup, so after a break the variable still holds the id that
    // failed. Lookups stop at the first null; if bgView and tutButton were both absent, the
    // message would name bgView only.
    missingId: {
      id = R.id.bestScoreView;
      // The search covers the root's descendants, and the result is cast to the local variable's
      // type, so a view of a different class under this id throws ClassCastException here instead
      // of taking the missing-id path.
      ImageView bestScoreView = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreView == null) {
        break missingId;
      }

      id = R.id.bgView;
      ConstraintLayout bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.bonusHeader;
      TextView bonusHeader = ViewBindings.findChildViewById(rootView, id);
      if (bonusHeader == null) {
        break missingId;
      }

      id = R.id.bonusValue;
      TextView bonusValue = ViewBindings.findChildViewById(rootView, id);
      if (bonusValue == null) {
        break missingId;
      }

      id = R.id.gameContent;
      ConstraintLayout gameContent = ViewBindings.findChildViewById(rootView, id);
      if (gameContent == null) {
        break missingId;
      }

      id = R.id.gameOverView;
      ImageView gameOverView = ViewBindings.findChildViewById(rootView, id);
      if (gameOverView == null) {
        break missingId;
      }

      id = R.id.gameView;
      ConstraintLayout gameView = ViewBindings.findChildViewById(rootView, id);
      if (gameView == null) {
        break missingId;
      }

      id = R.id.gridView;
      ConstraintLayout gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.levelTitle;
      TextView levelTitle = ViewBindings.findChildViewById(rootView, id);
      if (levelTitle == null) {
        break missingId;
      }

      id = R.id.levelValue;
      TextView levelValue = ViewBindings.findChildViewById(rootView, id);
      if (levelValue == null) {
        break missingId;
      }

      id = R.id.levelView;
      ConstraintLayout levelView = ViewBindings.findChildViewById(rootView, id);
      if (levelView == null) {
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

      id = R.id.timesUpView;
      ImageView timesUpView = ViewBindings.findChildViewById(rootView, id);
      if (timesUpView == null) {
        break missingId;
      }

      id = R.id.topHudGradView;
      ConstraintLayout topHudGradView = ViewBindings.findChildViewById(rootView, id);
      if (topHudGradView == null) {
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

      // Reached only when all 28 lookups returned a view; the cast is the point where a root that
      // is not a ConstraintLayout fails.
      return new EgMindMatchViewBinding((ConstraintLayout) rootView, bestScoreView, bgView,
          bonusHeader, bonusValue, gameContent, gameOverView, gameView, gridView, levelTitle,
          levelValue, levelView, lvlHeader, lvlValue, pauseButton, scoreHeader, scoreValue,
          timesUpView, topHudGradView, topHudView, tut1Image, tut1Label, tut2Image, tut2Label,
          tut3Image, tut3Label, tutButton, tutorialInnerView, tutorialOuterView);
    }
    // Turns the numeric id into its resource name, of the form package:id/entryName, so the error
    // names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps any binding from existing with a null field, so code that uses the public
    // fields never needs its own null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
