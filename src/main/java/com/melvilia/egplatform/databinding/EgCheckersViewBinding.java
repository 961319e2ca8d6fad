/*
 * Binds the eg_checkers_view layout, whose root is a ConstraintLayout, to thirty typed public
 * fields, one per required child view. Either inflate overload builds the tree from the layout
 * resource and passes its root to bind, or a caller passes an existing tree directly to bind. bind
 * looks up each child by its R.id value in a fixed order and passes all of them to the private
 * constructor. The constructor only stores them. If any lookup returns null, bind throws instead
 * of returning, so a binding exists only when every field holds a view. Callers reach the root
 * through getRoot and the children through the fields.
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

public final class EgCheckersViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout; unlike the children it has no public field and is reached only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bestScoreView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView boardView;

  @NonNull
  public final TextView bonusHeader;

  @NonNull
  public final TextView bonusValue;

  /**
   * Filled by a lookup below the root, so it is a different view from rootView even though both
   * are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout checkersView;

  @NonNull
  public final Button endTurnButton;

  @NonNull
  public final ImageView flipView;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ConstraintLayout gameView;

  @NonNull
  public final TextView jumpAgainLabel;

  @NonNull
  public final ConstraintLayout jumpAgainView;

  @NonNull
  public final ImageView loseView;

  @NonNull
  public final ImageView oppFlipView;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final TextView playerNameLabel;

  @NonNull
  public final TextView scoreHeader;

  @NonNull
  public final TextView scoreValue;

  @NonNull
  public final TextView topActionLabel;

  @NonNull
  public final ConstraintLayout topHudView;

  /**
   * The tutorial views come in numbered image and label pairs, 1 to 3; each is bound like any
   * other field, so all six must exist in the layout.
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

  @NonNull
  public final ImageView winView;

  /**
   * Takes the root plus thirty children in the same alphabetical order in which bind finds them.
   * Many neighbouring parameters share a type, so a reordered argument list still compiles and
   * puts views in the wrong fields.
   */
  private EgCheckersViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bestScoreView, @NonNull ImageView bgImage, @NonNull ImageView boardView,
      @NonNull TextView bonusHeader, @NonNull TextView bonusValue,
      @NonNull ConstraintLayout checkersView, @NonNull Button endTurnButton,
      @NonNull ImageView flipView, @NonNull ConstraintLayout gameContent,
      @NonNull ConstraintLayout gameView, @NonNull TextView jumpAgainLabel,
      @NonNull ConstraintLayout jumpAgainView, @NonNull ImageView loseView,
      @NonNull ImageView oppFlipView, @NonNull Button pauseButton,
      @NonNull TextView playerNameLabel, @NonNull TextView scoreHeader,
      @NonNull TextView scoreValue, @NonNull TextView topActionLabel,
      @NonNull ConstraintLayout topHudView, @NonNull ImageView tut1Image,
      @NonNull TextView tut1Label, @NonNull ImageView tut2Image, @NonNull TextView tut2Label,
      @NonNull ImageView tut3Image, @NonNull TextView tut3Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView,
      @NonNull ImageView winView) {
    this.rootView = rootView;
    this.bestScoreView = bestScoreView;
    this.bgImage = bgImage;
    this.boardView = boardView;
    this.bonusHeader = bonusHeader;
    this.bonusValue = bonusValue;
    this.checkersView = checkersView;
    this.endTurnButton = endTurnButton;
    this.flipView = flipView;
    this.gameContent = gameContent;
    this.gameView = gameView;
    this.jumpAgainLabel = jumpAgainLabel;
    this.jumpAgainView = jumpAgainView;
    this.loseView = loseView;
    this.oppFlipView = oppFlipView;
    this.pauseButton = pauseButton;
    this.playerNameLabel = playerNameLabel;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
    this.topActionLabel = topActionLabel;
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
    this.winView = winView;
  }

  /**
   * Returns the ConstraintLayout type, narrower than View, so layout-specific calls on the root
   * need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a tree with no parent and no LayoutParams taken from a container; the caller adds
   * getRoot() where it belongs.
   */
  @NonNull
  public static EgCheckersViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgCheckersViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater create the root's LayoutParams
    // from that parent without attaching it yet.
    View root = inflater.inflate(R.layout.eg_checkers_view, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing the exception leaves the root already
    // attached to parent.
    return bind(root);
  }

  /**
   * The root is cast only at construction, after all thirty lookups succeed. A root that is not a
   * ConstraintLayout but has every child therefore fails with ClassCastException, while a missing
   * child is always reported first.
   */
  @NonNull
  public static EgCheckersViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups follow alphabetical field order, so if both pauseButton and winView are absent the
      // message names pauseButton, the earlier check.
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

      id = R.id.boardView;
      ImageView boardView = ViewBindings.findChildViewById(rootView, id);
      if (boardView == null) {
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

      // A child with this id is required in addition to the root, since findChildViewById searches
      // the root's descendants and never matches the root itself.
      id = R.id.checkersView;
      ConstraintLayout checkersView = ViewBindings.findChildViewById(rootView, id);
      if (checkersView == null) {
        break missingId;
      }

      id = R.id.endTurnButton;
      Button endTurnButton = ViewBindings.findChildViewById(rootView, id);
      if (endTurnButton == null) {
        break missingId;
      }

      id = R.id.flipView;
      ImageView flipView = ViewBindings.findChildViewById(rootView, id);
      if (flipView == null) {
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

      id = R.id.jumpAgainLabel;
      TextView jumpAgainLabel = ViewBindings.findChildViewById(rootView, id);
      if (jumpAgainLabel == null) {
        break missingId;
      }

      id = R.id.jumpAgainView;
      ConstraintLayout jumpAgainView = ViewBindings.findChildViewById(rootView, id);
      if (jumpAgainView == null) {
        break missingId;
      }

      id = R.id.loseView;
      ImageView loseView = ViewBindings.findChildViewById(rootView, id);
      if (loseView == null) {
        break missingId;
      }

      id = R.id.oppFlipView;
      ImageView oppFlipView = ViewBindings.findChildViewById(rootView, id);
      if (oppFlipView == null) {
        break missingId;
      }

      id = R.id.pauseButton;
      Button pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.playerNameLabel;
      TextView playerNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (playerNameLabel == null) {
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

      id = R.id.topActionLabel;
      TextView topActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (topActionLabel == null) {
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

      // Last of the thirty checks; reaching the return below means no local is null, which the
      // @NonNull fields rely on.
      id = R.id.winView;
      ImageView winView = ViewBindings.findChildViewById(rootView, id);
      if (winView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; same-typed neighbours such as
      // tut1Label and tut2Label would compile if swapped but bind the wrong views.
      return new EgCheckersViewBinding((ConstraintLayout) rootView, bestScoreView, bgImage,
          boardView, bonusHeader, bonusValue, checkersView, endTurnButton, flipView, gameContent,
          gameView, jumpAgainLabel, jumpAgainView, loseView, oppFlipView, pauseButton,
          playerNameLabel, scoreHeader, scoreValue, topActionLabel, topHudView, tut1Image, tut1Label,
          tut2Image, tut2Label, tut3Image, tut3Label, tutButton, tutorialInnerView,
          tutorialOuterView, winView);
    }
    // getResourceName gives the full "package:type/entry" form, such as
    // "com.melvilia.egplatform:id/winView". An id with no resource entry throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by break, with id still set to the lookup that failed; no partly filled binding
    // is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
