/*
 * Holds typed references to the views of the eg_picture_pop_view layout, so callers reach them
 * without repeated lookups. inflate builds the view tree from XML and hands its root to bind. bind
 * looks up each required child by id, stops at the first one it cannot find and throws, and
 * otherwise passes every reference to the private constructor. gameWindow is the root view itself,
 * so it and getRoot() return the same object. Callers either inflate a fresh layout or bind one
 * already inflated, and the instance keeps no other state.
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
 * Instances come only from bind, since the constructor is private; every field is final and set
 * once, so a binding keeps the views that were found when bind ran.
 */
public final class EgPicturePopViewBinding implements ViewBinding {
  /**
   * Kept for getRoot(); bind casts the root it is given to ConstraintLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind fills each public field below from the view with the matching R.id, so once a binding
   * exists none of them is null.
   */
  @NonNull
  public final ConstraintLayout balloonsView;

  @NonNull
  public final ImageView bestScoreView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView bottomBar;

  @NonNull
  public final TextView clueLabel;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ImageView gameOverImage;

  @NonNull
  public final ConstraintLayout gameOverView;

  /**
   * This is the same object as rootView, because bind assigns the cast root here instead of
   * searching for it; any change made through either reference affects one view.
   */
  @NonNull
  public final ConstraintLayout gameWindow;

  @NonNull
  public final ConstraintLayout gridLines;

  @NonNull
  public final ConstraintLayout gridView;

  @NonNull
  public final ConstraintLayout innerHud;

  @NonNull
  public final TextView levelTitle;

  @NonNull
  public final TextView levelValue;

  @NonNull
  public final ConstraintLayout levelView;

  @NonNull
  public final TextView lvlTitle;

  @NonNull
  public final TextView lvlValue;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final TextView scoreHeader;

  @NonNull
  public final TextView scoreValue;

  @NonNull
  public final ConstraintLayout solutionBox;

  @NonNull
  public final ImageView spikesImage;

  @NonNull
  public final ImageView strikeImage;

  @NonNull
  public final ConstraintLayout topHudView;

  /**
   * The four tutN image and label pairs are separate fields, not an array, so code that picks one
   * by number must name the field itself.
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
  public final ImageView tut4Image;

  @NonNull
  public final TextView tut4Label;

  @NonNull
  public final Button tutButton;

  @NonNull
  public final ConstraintLayout tutorialInnerView;

  @NonNull
  public final ConstraintLayout tutorialOuterView;

  @NonNull
  public final TextView wordHeader;

  @NonNull
  public final TextView wordValue;

  /**
   * Only bind calls this, after checking that each looked-up view is non-null; the arguments map
   * one-to-one onto the fields.
   */
  private EgPicturePopViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout balloonsView, @NonNull ImageView bestScoreView,
      @NonNull ImageView bgImage, @NonNull ImageView bottomBar, @NonNull TextView clueLabel,
      @NonNull ConstraintLayout gameContent, @NonNull ImageView gameOverImage,
      @NonNull ConstraintLayout gameOverView, @NonNull ConstraintLayout gameWindow,
      @NonNull ConstraintLayout gridLines, @NonNull ConstraintLayout gridView,
      @NonNull ConstraintLayout innerHud, @NonNull TextView levelTitle,
      @NonNull TextView levelValue, @NonNull ConstraintLayout levelView,
      @NonNull TextView lvlTitle, @NonNull TextView lvlValue, @NonNull Button pauseButton,
      @NonNull TextView scoreHeader, @NonNull TextView scoreValue,
      @NonNull ConstraintLayout solutionBox, @NonNull ImageView spikesImage,
      @NonNull ImageView strikeImage, @NonNull ConstraintLayout topHudView,
      @NonNull ImageView tut1Image, @NonNull TextView tut1Label, @NonNull ImageView tut2Image,
      @NonNull TextView tut2Label, @NonNull ImageView tut3Image, @NonNull TextView tut3Label,
      @NonNull ImageView tut4Image, @NonNull TextView tut4Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView,
      @NonNull TextView wordHeader, @NonNull TextView wordValue) {
    this.rootView = rootView;
    this.balloonsView = balloonsView;
    this.bestScoreView = bestScoreView;
    this.bgImage = bgImage;
    this.bottomBar = bottomBar;
    this.clueLabel = clueLabel;
    this.gameContent = gameContent;
    this.gameOverImage = gameOverImage;
    this.gameOverView = gameOverView;
    this.gameWindow = gameWindow;
    this.gridLines = gridLines;
    this.gridView = gridView;
    this.innerHud = innerHud;
    this.levelTitle = levelTitle;
    this.levelValue = levelValue;
    this.levelView = levelView;
    this.lvlTitle = lvlTitle;
    this.lvlValue = lvlValue;
    this.pauseButton = pauseButton;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
    this.solutionBox = solutionBox;
    this.spikesImage = spikesImage;
    this.strikeImage = strikeImage;
    this.topHudView = topHudView;
    this.tut1Image = tut1Image;
    this.tut1Label = tut1Label;
    this.tut2Image = tut2Image;
    this.tut2Label = tut2Label;
    this.tut3Image = tut3Image;
    this.tut3Label = tut3Label;
    this.tut4Image = tut4Image;
    this.tut4Label = tut4Label;
    this.tutButton = tutButton;
    this.tutorialInnerView = tutorialInnerView;
    this.tutorialOuterView = tutorialOuterView;
    this.wordHeader = wordHeader;
    this.wordValue = wordValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that inflate built or that the caller passed to bind.
    return rootView;
  }

  @NonNull
  public static EgPicturePopViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach. With no parent, the inflater has no parent to
    // build layout params for the root from, so the caller must supply them when adding the root
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgPicturePopViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Passing parent
    // still lets it build layout params that match that parent, and the explicit addView below
    // does the attaching, so the root is added exactly once.
    View root = inflater.inflate(R.layout.eg_picture_pop_view, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // A required id missing from the inflated XML surfaces here as the exception that bind throws.
    return bind(root);
  }

  @NonNull
  public static EgPicturePopViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with id naming it.
    int id;
    // id is overwritten before each lookup, so when a lookup returns null and breaks out, id still
    // holds that view's id. Only the first missing view is reported, even when several are absent.
    // Lookups run in a fixed order, so if both bgImage and tut2Label are missing, the error names
    // bgImage.
    missingId: {
      id = R.id.balloonsView;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself, and returns null rather than throwing when nothing matches. If a view with this id
      // has another class, the generic assignment throws ClassCastException instead of the
      // missing-view error.
      ConstraintLayout balloonsView = ViewBindings.findChildViewById(rootView, id);
      if (balloonsView == null) {
        break missingId;
      }

      id = R.id.bestScoreView;
      ImageView bestScoreView = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreView == null) {
        break missingId;
      }

      id = R.id.bgImage;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      ImageView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.clueLabel;
      TextView clueLabel = ViewBindings.findChildViewById(rootView, id);
      if (clueLabel == null) {
        break missingId;
      }

      id = R.id.gameContent;
      ConstraintLayout gameContent = ViewBindings.findChildViewById(rootView, id);
      if (gameContent == null) {
        break missingId;
      }

      id = R.id.gameOverImage;
      ImageView gameOverImage = ViewBindings.findChildViewById(rootView, id);
      if (gameOverImage == null) {
        break missingId;
      }

      id = R.id.gameOverView;
      ConstraintLayout gameOverView = ViewBindings.findChildViewById(rootView, id);
      if (gameOverView == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up, because findChildViewById never matches
      // the root itself. If the root is not a ConstraintLayout, the ClassCastException comes from
      // this line, after the first eight lookups have passed.
      ConstraintLayout gameWindow = (ConstraintLayout) rootView;

      id = R.id.gridLines;
      ConstraintLayout gridLines = ViewBindings.findChildViewById(rootView, id);
      if (gridLines == null) {
        break missingId;
      }

      id = R.id.gridView;
      ConstraintLayout gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.innerHud;
      ConstraintLayout innerHud = ViewBindings.findChildViewById(rootView, id);
      if (innerHud == null) {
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

      id = R.id.lvlTitle;
      TextView lvlTitle = ViewBindings.findChildViewById(rootView, id);
      if (lvlTitle == null) {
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

      id = R.id.solutionBox;
      ConstraintLayout solutionBox = ViewBindings.findChildViewById(rootView, id);
      if (solutionBox == null) {
        break missingId;
      }

      id = R.id.spikesImage;
      ImageView spikesImage = ViewBindings.findChildViewById(rootView, id);
      if (spikesImage == null) {
        break missingId;
      }

      id = R.id.strikeImage;
      ImageView strikeImage = ViewBindings.findChildViewById(rootView, id);
      if (strikeImage == null) {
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

      id = R.id.tut4Image;
      ImageView tut4Image = ViewBindings.findChildViewById(rootView, id);
      if (tut4Image == null) {
        break missingId;
      }

      id = R.id.tut4Label;
      TextView tut4Label = ViewBindings.findChildViewById(rootView, id);
      if (tut4Label == null) {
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

      id = R.id.wordHeader;
      TextView wordHeader = ViewBindings.findChildViewById(rootView, id);
      if (wordHeader == null) {
        break missingId;
      }

      id = R.id.wordValue;
      TextView wordValue = ViewBindings.findChildViewById(rootView, id);
      if (wordValue == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The first argument and gameWindow are the
      // same root object.
      return new EgPicturePopViewBinding((ConstraintLayout) rootView, balloonsView, bestScoreView,
          bgImage, bottomBar, clueLabel, gameContent, gameOverImage, gameOverView, gameWindow,
          gridLines, gridView, innerHud, levelTitle, levelValue, levelView, lvlTitle, lvlValue,
          pauseButton, scoreHeader, scoreValue, solutionBox, spikesImage, strikeImage, topHudView,
          tut1Image, tut1Label, tut2Image, tut2Label, tut3Image, tut3Label, tut4Image, tut4Label,
          tutButton, tutorialInnerView, tutorialOuterView, wordHeader, wordValue);
    }
    // Reached only through a break. The label and this String share the name missingId, which Java
    // allows because labels have their own namespace. getResourceName turns the int id into a name
    // of the form package:type/entry, which ends in id/tut3Label when tut3Label is the one
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is unchecked, so callers need no throws clause, and no partly built binding is
    // ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
