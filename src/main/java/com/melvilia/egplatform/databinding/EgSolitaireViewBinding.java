/*
 * Holds typed references to the 38 required child views of the eg_solitaire_view layout so callers
 * can reach them without their own id lookups. A caller either inflates the layout through one of
 * the two inflate overloads, both of which end in bind, or passes an already inflated root to bind
 * directly. bind looks up each child by id and stops at the first one not found, throwing an
 * exception that names it. Otherwise it passes every child, with the root, to the private
 * constructor. After that the object only hands out the views it was built with and keeps no other
 * state.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

/**
 * Every field is final and is set once by the private constructor, and only bind calls that
 * constructor, so any instance a caller holds already has every child view found and typed; only
 * the references are fixed, not the views themselves.
 */
public final class EgSolitaireViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the very view bind received, cast to
   * ConstraintLayout, not a copy or a new lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bestScoreView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final TextView bonusHeader;

  @NonNull
  public final TextView bonusValue;

  @NonNull
  public final ConstraintLayout botHudOuterView;

  @NonNull
  public final ConstraintLayout botHudView;

  /**
   * Unlike the image fields around it, this one is an ImageButton, so the layout must give the
   * deck id a view of that type or a subclass; a plain ImageView there fails with
   * ClassCastException in bind, not with the missing-view message.
   */
  @NonNull
  public final ImageButton deck;

  @NonNull
  public final ImageView discard;

  /**
   * The four foundation fields, like the seven tableau fields further down, are separate names
   * rather than an array, so code that works by index has to map each number to its field itself.
   */
  @NonNull
  public final ImageView foundation1;

  @NonNull
  public final ImageView foundation2;

  @NonNull
  public final ImageView foundation3;

  @NonNull
  public final ImageView foundation4;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ConstraintLayout gameView;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final Button restartButton;

  @NonNull
  public final TextView scoreHeader;

  @NonNull
  public final TextView scoreValue;

  @NonNull
  public final ImageView spaceView;

  @NonNull
  public final ImageView tableau1;

  @NonNull
  public final ImageView tableau2;

  @NonNull
  public final ImageView tableau3;

  @NonNull
  public final ImageView tableau4;

  @NonNull
  public final ImageView tableau5;

  @NonNull
  public final ImageView tableau6;

  @NonNull
  public final ImageView tableau7;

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
  public final Button undoButton;

  @NonNull
  public final ImageView winView;

  /**
   * Private, so instances come only from bind; many neighbouring parameters share one type, such
   * as the seven ImageView tableau arguments, so a swap here or in the call in bind still compiles
   * and quietly binds the wrong view.
   */
  private EgSolitaireViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bestScoreView,
      @NonNull ImageView bgImage, @NonNull TextView bonusHeader, @NonNull TextView bonusValue,
      @NonNull ConstraintLayout botHudOuterView, @NonNull ConstraintLayout botHudView,
      @NonNull ImageButton deck, @NonNull ImageView discard, @NonNull ImageView foundation1,
      @NonNull ImageView foundation2, @NonNull ImageView foundation3,
      @NonNull ImageView foundation4, @NonNull ConstraintLayout gameContent,
      @NonNull ConstraintLayout gameView, @NonNull Button pauseButton,
      @NonNull Button restartButton, @NonNull TextView scoreHeader, @NonNull TextView scoreValue,
      @NonNull ImageView spaceView, @NonNull ImageView tableau1, @NonNull ImageView tableau2,
      @NonNull ImageView tableau3, @NonNull ImageView tableau4, @NonNull ImageView tableau5,
      @NonNull ImageView tableau6, @NonNull ImageView tableau7,
      @NonNull ConstraintLayout topHudView, @NonNull ImageView tut1Image,
      @NonNull TextView tut1Label, @NonNull ImageView tut2Image, @NonNull TextView tut2Label,
      @NonNull ImageView tut3Image, @NonNull TextView tut3Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView,
      @NonNull Button undoButton, @NonNull ImageView winView) {
    // Plain assignments with no checks: the NonNull annotations are not enforced at run time, so
    // the promise that no field is null rests on the lookups in bind.
    this.rootView = rootView;
    this.bestScoreView = bestScoreView;
    this.bgImage = bgImage;
    this.bonusHeader = bonusHeader;
    this.bonusValue = bonusValue;
    this.botHudOuterView = botHudOuterView;
    this.botHudView = botHudView;
    this.deck = deck;
    this.discard = discard;
    this.foundation1 = foundation1;
    this.foundation2 = foundation2;
    this.foundation3 = foundation3;
    this.foundation4 = foundation4;
    this.gameContent = gameContent;
    this.gameView = gameView;
    this.pauseButton = pauseButton;
    this.restartButton = restartButton;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
    this.spaceView = spaceView;
    this.tableau1 = tableau1;
    this.tableau2 = tableau2;
    this.tableau3 = tableau3;
    this.tableau4 = tableau4;
    this.tableau5 = tableau5;
    this.tableau6 = tableau6;
    this.tableau7 = tableau7;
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
    this.undoButton = undoButton;
    this.winView = winView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root with no lookup, so repeated calls give the same object.
    return rootView;
  }

  @NonNull
  public static EgSolitaireViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build LayoutParams from, so the root's
    // layout_ attributes in the XML are not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgSolitaireViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching LayoutParams for the root;
    // attach is left false because inflate with attach true would return the parent instead of the
    // layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.eg_solitaire_view, parent, false);
    // When attachToParent is true, the parent must not be null, since addView is then called on it
    // and a null parent throws NullPointerException; the root is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a required view is missing, the exception is thrown
    // while the root stays attached to the parent.
    return bind(root);
  }

  @NonNull
  public static EgSolitaireViewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // id is declared before the labelled block so it can still be read after a break; every step
    // writes id before its lookup, so after a break it holds the id that was not found.
    missingId: {
      // Lookups run in alphabetical order of field name, and that order decides which id is
      // reported when several are absent.
      id = R.id.bestScoreView;
      // findChildViewById returns a generic type, so a view found with the right id but the wrong
      // class throws ClassCastException on this assignment rather than giving null.
      ImageView bestScoreView = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreView == null) {
        break missingId;
      }

      // For example, if bestScoreView is found but bgImage is not, the break leaves id equal to
      // R.id.bgImage, the message names bgImage, and later views such as deck are never looked up.
      id = R.id.bgImage;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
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

      id = R.id.botHudOuterView;
      ConstraintLayout botHudOuterView = ViewBindings.findChildViewById(rootView, id);
      if (botHudOuterView == null) {
        break missingId;
      }

      id = R.id.botHudView;
      ConstraintLayout botHudView = ViewBindings.findChildViewById(rootView, id);
      if (botHudView == null) {
        break missingId;
      }

      id = R.id.deck;
      ImageButton deck = ViewBindings.findChildViewById(rootView, id);
      if (deck == null) {
        break missingId;
      }

      id = R.id.discard;
      ImageView discard = ViewBindings.findChildViewById(rootView, id);
      if (discard == null) {
        break missingId;
      }

      id = R.id.foundation1;
      ImageView foundation1 = ViewBindings.findChildViewById(rootView, id);
      if (foundation1 == null) {
        break missingId;
      }

      id = R.id.foundation2;
      ImageView foundation2 = ViewBindings.findChildViewById(rootView, id);
      if (foundation2 == null) {
        break missingId;
      }

      id = R.id.foundation3;
      ImageView foundation3 = ViewBindings.findChildViewById(rootView, id);
      if (foundation3 == null) {
        break missingId;
      }

      id = R.id.foundation4;
      ImageView foundation4 = ViewBindings.findChildViewById(rootView, id);
      if (foundation4 == null) {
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

      id = R.id.pauseButton;
      Button pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.restartButton;
      Button restartButton = ViewBindings.findChildViewById(rootView, id);
      if (restartButton == null) {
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

      id = R.id.spaceView;
      ImageView spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }

      id = R.id.tableau1;
      ImageView tableau1 = ViewBindings.findChildViewById(rootView, id);
      if (tableau1 == null) {
        break missingId;
      }

      id = R.id.tableau2;
      ImageView tableau2 = ViewBindings.findChildViewById(rootView, id);
      if (tableau2 == null) {
        break missingId;
      }

      id = R.id.tableau3;
      ImageView tableau3 = ViewBindings.findChildViewById(rootView, id);
      if (tableau3 == null) {
        break missingId;
      }

      id = R.id.tableau4;
      ImageView tableau4 = ViewBindings.findChildViewById(rootView, id);
      if (tableau4 == null) {
        break missingId;
      }

      id = R.id.tableau5;
      ImageView tableau5 = ViewBindings.findChildViewById(rootView, id);
      if (tableau5 == null) {
        break missingId;
      }

      id = R.id.tableau6;
      ImageView tableau6 = ViewBindings.findChildViewById(rootView, id);
      if (tableau6 == null) {
        break missingId;
      }

      // Each tableau lookup stands alone, so a layout with only six tableau ids passes tableau1 to
      // tableau6 and then fails here, reporting tableau7.
      id = R.id.tableau7;
      ImageView tableau7 = ViewBindings.findChildViewById(rootView, id);
      if (tableau7 == null) {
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

      id = R.id.undoButton;
      Button undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      // This is the last lookup; only when it succeeds does control fall through to construction
      // instead of reaching the throw.
      id = R.id.winView;
      ImageView winView = ViewBindings.findChildViewById(rootView, id);
      if (winView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all 38 lookups succeed, so a root of
      // another type fails with ClassCastException here, not with the missing-view message.
      return new EgSolitaireViewBinding((ConstraintLayout) rootView, bestScoreView, bgImage,
          bonusHeader, bonusValue, botHudOuterView, botHudView, deck, discard, foundation1,
          foundation2, foundation3, foundation4, gameContent, gameView, pauseButton, restartButton,
          scoreHeader, scoreValue, spaceView, tableau1, tableau2, tableau3, tableau4, tableau5,
          tableau6, tableau7, topHudView, tut1Image, tut1Label, tut2Image, tut2Label, tut3Image,
          tut3Label, tutButton, tutorialInnerView, tutorialOuterView, undoButton, winView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry form, so the message names the missing view by its resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns null, which keeps its NonNull return promise for both
    // inflate overloads and any direct caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
