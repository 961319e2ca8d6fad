/*
 * Wraps the view tree inflated from the eg_puzzle_blox_view layout and exposes each of its
 * required descendants as a typed, non-null final field. Callers can hand a LayoutInflater to one
 * of the inflate methods, which inflate the layout and pass the new root to bind. They can also
 * call bind directly on a view tree that already exists. bind looks up every required id under the
 * root in a fixed order, then either builds the binding through the private constructor or throws
 * if any id is absent. Nothing changes after construction: the fields are final and getRoot
 * returns the same root each time.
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

public final class EgPuzzleBloxViewBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and reached through getRoot; bind casts it to
   * ConstraintLayout, so the layout's top-level element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds the descendant found under the root by the id of the same name;
   * bind calls the constructor only once every lookup has returned non-null, so none of them is
   * null.
   */
  @NonNull
  public final ImageView bestScoreView;

  @NonNull
  public final ImageView bgImage1;

  @NonNull
  public final ImageView bgImage2;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ImageView gameOverImage;

  @NonNull
  public final ConstraintLayout gameOverView;

  @NonNull
  public final ConstraintLayout gridView;

  @NonNull
  public final TextView levelHeader;

  @NonNull
  public final TextView levelValue;

  @NonNull
  public final TextView linesHeader;

  @NonNull
  public final TextView linesValue;

  @NonNull
  public final ImageView multiplierIncreased;

  @NonNull
  public final ImageView noMovesImage;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final ConstraintLayout pieceDragView;

  @NonNull
  public final ConstraintLayout pieceView;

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
   * Reached only from bind, which passes the arguments in the same order as the parameters; it
   * just stores the references and does no lookups or checks of its own.
   */
  private EgPuzzleBloxViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bestScoreView, @NonNull ImageView bgImage1, @NonNull ImageView bgImage2,
      @NonNull ConstraintLayout gameContent, @NonNull ImageView gameOverImage,
      @NonNull ConstraintLayout gameOverView, @NonNull ConstraintLayout gridView,
      @NonNull TextView levelHeader, @NonNull TextView levelValue, @NonNull TextView linesHeader,
      @NonNull TextView linesValue, @NonNull ImageView multiplierIncreased,
      @NonNull ImageView noMovesImage, @NonNull Button pauseButton,
      @NonNull ConstraintLayout pieceDragView, @NonNull ConstraintLayout pieceView,
      @NonNull TextView scoreHeader, @NonNull TextView scoreValue,
      @NonNull ConstraintLayout topHudView, @NonNull ImageView tut1Image,
      @NonNull TextView tut1Label, @NonNull ImageView tut2Image, @NonNull TextView tut2Label,
      @NonNull TextView tut3Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView) {
    this.rootView = rootView;
    this.bestScoreView = bestScoreView;
    this.bgImage1 = bgImage1;
    this.bgImage2 = bgImage2;
    this.gameContent = gameContent;
    this.gameOverImage = gameOverImage;
    this.gameOverView = gameOverView;
    this.gridView = gridView;
    this.levelHeader = levelHeader;
    this.levelValue = levelValue;
    this.linesHeader = linesHeader;
    this.linesValue = linesValue;
    this.multiplierIncreased = multiplierIncreased;
    this.noMovesImage = noMovesImage;
    this.pauseButton = pauseButton;
    this.pieceDragView = pieceDragView;
    this.pieceView = pieceView;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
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

  /**
   * Satisfies ViewBinding with the return type narrowed to ConstraintLayout, so callers get the
   * layout type without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout params from the layout
   * file are not applied until the caller adds it to a parent.
   */
  @NonNull
  public static EgPuzzleBloxViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgPuzzleBloxViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches by hand afterwards. Passing the
    // parent still lets the inflater build layout params for the root from it. Passing false makes
    // inflate return the new root instead of the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.eg_puzzle_blox_view, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must contain every required id below it; a missing id ends in the
   * NullPointerException at the end of this method.
   */
  @NonNull
  public static EgPuzzleBloxViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // id is reassigned before each lookup so that, on any break, it still holds the id that just
    // failed. The lookups run in the same order as the fields, so with both gridView and tutButton
    // absent only gridView is reported.
    missingId: {
      id = R.id.bestScoreView;
      // findChildViewById searches the descendants of rootView, so each required view may sit at
      // any depth below the root, but rootView itself is never matched.
      ImageView bestScoreView = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreView == null) {
        break missingId;
      }

      id = R.id.bgImage1;
      ImageView bgImage1 = ViewBindings.findChildViewById(rootView, id);
      if (bgImage1 == null) {
        break missingId;
      }

      id = R.id.bgImage2;
      ImageView bgImage2 = ViewBindings.findChildViewById(rootView, id);
      if (bgImage2 == null) {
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

      id = R.id.gridView;
      ConstraintLayout gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.levelHeader;
      TextView levelHeader = ViewBindings.findChildViewById(rootView, id);
      if (levelHeader == null) {
        break missingId;
      }

      id = R.id.levelValue;
      TextView levelValue = ViewBindings.findChildViewById(rootView, id);
      if (levelValue == null) {
        break missingId;
      }

      id = R.id.linesHeader;
      TextView linesHeader = ViewBindings.findChildViewById(rootView, id);
      if (linesHeader == null) {
        break missingId;
      }

      id = R.id.linesValue;
      TextView linesValue = ViewBindings.findChildViewById(rootView, id);
      if (linesValue == null) {
        break missingId;
      }

      id = R.id.multiplierIncreased;
      ImageView multiplierIncreased = ViewBindings.findChildViewById(rootView, id);
      if (multiplierIncreased == null) {
        break missingId;
      }

      id = R.id.noMovesImage;
      ImageView noMovesImage = ViewBindings.findChildViewById(rootView, id);
      if (noMovesImage == null) {
        break missingId;
      }

      id = R.id.pauseButton;
      Button pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.pieceDragView;
      ConstraintLayout pieceDragView = ViewBindings.findChildViewById(rootView, id);
      if (pieceDragView == null) {
        break missingId;
      }

      id = R.id.pieceView;
      ConstraintLayout pieceView = ViewBindings.findChildViewById(rootView, id);
      if (pieceView == null) {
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

      // Reached only after all lookups returned non-null. The cast here is where a root that is
      // not a ConstraintLayout fails, with ClassCastException, even if it holds every required id.
      return new EgPuzzleBloxViewBinding((ConstraintLayout) rootView, bestScoreView, bgImage1,
          bgImage2, gameContent, gameOverImage, gameOverView, gridView, levelHeader, levelValue,
          linesHeader, linesValue, multiplierIncreased, noMovesImage, pauseButton, pieceDragView,
          pieceView, scoreHeader, scoreValue, topHudView, tut1Image, tut1Label, tut2Image,
          tut2Label, tut3Label, tutButton, tutorialInnerView, tutorialOuterView);
    }
    // Reached only through a break. getResourceName turns the integer id into its full resource
    // name, of the form package:id/gridView when gridView is missing, so the message names the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor the two inflate methods that call it
    // declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
