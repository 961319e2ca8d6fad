/*
 * Binds the views of the eg_mini_golf_view layout to typed fields so callers reach them without
 * repeated lookups. Callers either inflate the layout through one of the inflate methods or hand
 * an already-inflated root to bind. Both paths end in bind, which looks up every required child by
 * id and then calls the private constructor. All fields are final and set once, and bind either
 * returns a binding with every field filled or throws, so a caller never receives a partly bound
 * object.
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
 * Implements ViewBinding so generic code can reach the root through getRoot; the public fields are
 * the layout's children, typed as containers, buttons, images and text views, and each is
 * guaranteed non-null by the checks in bind.
 */
public final class EgMiniGolfViewBinding implements ViewBinding {
  /**
   * Root view handed to bind; kept private and exposed only through getRoot, which narrows the
   * return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bgView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView continueText;

  @NonNull
  public final ImageView gameBg;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ConstraintLayout gameOuterView;

  /**
   * Not looked up by id: bind assigns the root view itself here, so gameWindow and getRoot()
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout gameWindow;

  /**
   * First of nine numbered groups h1 to h9, each holding a Par, Score and Strokes text view; bind
   * fills them in that order, and a missing member of any group aborts binding.
   */
  @NonNull
  public final TextView h1Par;

  @NonNull
  public final TextView h1Score;

  @NonNull
  public final TextView h1Strokes;

  @NonNull
  public final TextView h2Par;

  @NonNull
  public final TextView h2Score;

  @NonNull
  public final TextView h2Strokes;

  @NonNull
  public final TextView h3Par;

  @NonNull
  public final TextView h3Score;

  @NonNull
  public final TextView h3Strokes;

  @NonNull
  public final TextView h4Par;

  @NonNull
  public final TextView h4Score;

  @NonNull
  public final TextView h4Strokes;

  @NonNull
  public final TextView h5Par;

  @NonNull
  public final TextView h5Score;

  @NonNull
  public final TextView h5Strokes;

  @NonNull
  public final TextView h6Par;

  @NonNull
  public final TextView h6Score;

  @NonNull
  public final TextView h6Strokes;

  @NonNull
  public final TextView h7Par;

  @NonNull
  public final TextView h7Score;

  @NonNull
  public final TextView h7Strokes;

  @NonNull
  public final TextView h8Par;

  @NonNull
  public final TextView h8Score;

  @NonNull
  public final TextView h8Strokes;

  @NonNull
  public final TextView h9Par;

  @NonNull
  public final TextView h9Score;

  @NonNull
  public final TextView h9Strokes;

  @NonNull
  public final TextView holeHeader;

  @NonNull
  public final TextView holeValue;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final ConstraintLayout scoreCard;

  @NonNull
  public final TextView scoreHeader;

  @NonNull
  public final TextView scoreValue;

  @NonNull
  public final ImageView scorecardBg;

  @NonNull
  public final ConstraintLayout scorecardView;

  @NonNull
  public final TextView strokesHeader;

  @NonNull
  public final TextView strokesValue;

  @NonNull
  public final ConstraintLayout topHudView;

  /**
   * ttlPar, ttlScore and ttlStrokes form one more Par, Score, Strokes triple alongside the nine
   * numbered groups, and are required in the same way.
   */
  @NonNull
  public final TextView ttlPar;

  @NonNull
  public final TextView ttlScore;

  @NonNull
  public final TextView ttlStrokes;

  /**
   * tut1 to tut4 each pair an ImageView with a TextView label; all eight are required like every
   * other child.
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

  /**
   * Private so that bind is the only way to build a binding; the argument order must match the
   * call in bind exactly, since dozens of parameters share the TextView type and a swapped pair
   * would still compile.
   */
  private EgMiniGolfViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bgView, @NonNull Button continueButton,
      @NonNull TextView continueText, @NonNull ImageView gameBg,
      @NonNull ConstraintLayout gameContent, @NonNull ConstraintLayout gameOuterView,
      @NonNull ConstraintLayout gameWindow, @NonNull TextView h1Par, @NonNull TextView h1Score,
      @NonNull TextView h1Strokes, @NonNull TextView h2Par, @NonNull TextView h2Score,
      @NonNull TextView h2Strokes, @NonNull TextView h3Par, @NonNull TextView h3Score,
      @NonNull TextView h3Strokes, @NonNull TextView h4Par, @NonNull TextView h4Score,
      @NonNull TextView h4Strokes, @NonNull TextView h5Par, @NonNull TextView h5Score,
      @NonNull TextView h5Strokes, @NonNull TextView h6Par, @NonNull TextView h6Score,
      @NonNull TextView h6Strokes, @NonNull TextView h7Par, @NonNull TextView h7Score,
      @NonNull TextView h7Strokes, @NonNull TextView h8Par, @NonNull TextView h8Score,
      @NonNull TextView h8Strokes, @NonNull TextView h9Par, @NonNull TextView h9Score,
      @NonNull TextView h9Strokes, @NonNull TextView holeHeader, @NonNull TextView holeValue,
      @NonNull Button pauseButton, @NonNull ConstraintLayout scoreCard,
      @NonNull TextView scoreHeader, @NonNull TextView scoreValue, @NonNull ImageView scorecardBg,
      @NonNull ConstraintLayout scorecardView, @NonNull TextView strokesHeader,
      @NonNull TextView strokesValue, @NonNull ConstraintLayout topHudView, @NonNull TextView ttlPar,
      @NonNull TextView ttlScore, @NonNull TextView ttlStrokes, @NonNull ImageView tut1Image,
      @NonNull TextView tut1Label, @NonNull ImageView tut2Image, @NonNull TextView tut2Label,
      @NonNull ImageView tut3Image, @NonNull TextView tut3Label, @NonNull ImageView tut4Image,
      @NonNull TextView tut4Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.continueButton = continueButton;
    this.continueText = continueText;
    this.gameBg = gameBg;
    this.gameContent = gameContent;
    this.gameOuterView = gameOuterView;
    this.gameWindow = gameWindow;
    this.h1Par = h1Par;
    this.h1Score = h1Score;
    this.h1Strokes = h1Strokes;
    this.h2Par = h2Par;
    this.h2Score = h2Score;
    this.h2Strokes = h2Strokes;
    this.h3Par = h3Par;
    this.h3Score = h3Score;
    this.h3Strokes = h3Strokes;
    this.h4Par = h4Par;
    this.h4Score = h4Score;
    this.h4Strokes = h4Strokes;
    this.h5Par = h5Par;
    this.h5Score = h5Score;
    this.h5Strokes = h5Strokes;
    this.h6Par = h6Par;
    this.h6Score = h6Score;
    this.h6Strokes = h6Strokes;
    this.h7Par = h7Par;
    this.h7Score = h7Score;
    this.h7Strokes = h7Strokes;
    this.h8Par = h8Par;
    this.h8Score = h8Score;
    this.h8Strokes = h8Strokes;
    this.h9Par = h9Par;
    this.h9Score = h9Score;
    this.h9Strokes = h9Strokes;
    this.holeHeader = holeHeader;
    this.holeValue = holeValue;
    this.pauseButton = pauseButton;
    this.scoreCard = scoreCard;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
    this.scorecardBg = scorecardBg;
    this.scorecardView = scorecardView;
    this.strokesHeader = strokesHeader;
    this.strokesValue = strokesValue;
    this.topHudView = topHudView;
    this.ttlPar = ttlPar;
    this.ttlScore = ttlScore;
    this.ttlStrokes = ttlStrokes;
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
  }

  /**
   * Returns the root passed to bind, the same instance also held in gameWindow.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent, so the inflater has no parent to generate layout params from and the
   * root comes back detached; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static EgMiniGolfViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true, addView is
   * called on it directly.
   */
  @NonNull
  public static EgMiniGolfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is disabled here even when the caller asked for it, because LayoutInflater returns
    // the parent rather than the new view when attaching, and bind needs the layout root; passing
    // parent still lets its layout params apply to the root.
    View root = inflater.inflate(R.layout.eg_mini_golf_view, parent, false);
    // Attaching after inflation gives the same hierarchy as the inflater's attach option while
    // keeping the inflated root in hand.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any required child, so a layout edit that removes
    // one of these ids surfaces here, at inflation time.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids and whose own type is
   * ConstraintLayout; the root is cast twice, once for gameWindow and once for the constructor,
   * and a root of another type fails with ClassCastException.
   */
  @NonNull
  public static EgMiniGolfViewBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so when a lookup fails it still names the view that
    // was missing.
    int id;
    // Labeled block: each failed lookup breaks out of it to the error path below, skipping the
    // return, so the return is reached only after every lookup succeeded. Lookups run in field
    // order and only the first missing id is reported; for example, if h3Par and tut2Label are
    // both absent, id holds R.id.h3Par when the break happens.
    missingId: {
      // findChildViewById's return type is inferred from the assignment, so a view found under the
      // right id but of another class fails with ClassCastException here rather than returning
      // null.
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

      id = R.id.continueText;
      TextView continueText = ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.gameBg;
      ImageView gameBg = ViewBindings.findChildViewById(rootView, id);
      if (gameBg == null) {
        break missingId;
      }

      id = R.id.gameContent;
      ConstraintLayout gameContent = ViewBindings.findChildViewById(rootView, id);
      if (gameContent == null) {
        break missingId;
      }

      id = R.id.gameOuterView;
      ConstraintLayout gameOuterView = ViewBindings.findChildViewById(rootView, id);
      if (gameOuterView == null) {
        break missingId;
      }

      // No lookup or null check: rootView is the view being bound, not one of its children, and is
      // already declared @NonNull.
      ConstraintLayout gameWindow = (ConstraintLayout) rootView;

      id = R.id.h1Par;
      TextView h1Par = ViewBindings.findChildViewById(rootView, id);
      if (h1Par == null) {
        break missingId;
      }

      id = R.id.h1Score;
      TextView h1Score = ViewBindings.findChildViewById(rootView, id);
      if (h1Score == null) {
        break missingId;
      }

      id = R.id.h1Strokes;
      TextView h1Strokes = ViewBindings.findChildViewById(rootView, id);
      if (h1Strokes == null) {
        break missingId;
      }

      id = R.id.h2Par;
      TextView h2Par = ViewBindings.findChildViewById(rootView, id);
      if (h2Par == null) {
        break missingId;
      }

      id = R.id.h2Score;
      TextView h2Score = ViewBindings.findChildViewById(rootView, id);
      if (h2Score == null) {
        break missingId;
      }

      id = R.id.h2Strokes;
      TextView h2Strokes = ViewBindings.findChildViewById(rootView, id);
      if (h2Strokes == null) {
        break missingId;
      }

      id = R.id.h3Par;
      TextView h3Par = ViewBindings.findChildViewById(rootView, id);
      if (h3Par == null) {
        break missingId;
      }

      id = R.id.h3Score;
      TextView h3Score = ViewBindings.findChildViewById(rootView, id);
      if (h3Score == null) {
        break missingId;
      }

      id = R.id.h3Strokes;
      TextView h3Strokes = ViewBindings.findChildViewById(rootView, id);
      if (h3Strokes == null) {
        break missingId;
      }

      id = R.id.h4Par;
      TextView h4Par = ViewBindings.findChildViewById(rootView, id);
      if (h4Par == null) {
        break missingId;
      }

      id = R.id.h4Score;
      TextView h4Score = ViewBindings.findChildViewById(rootView, id);
      if (h4Score == null) {
        break missingId;
      }

      id = R.id.h4Strokes;
      TextView h4Strokes = ViewBindings.findChildViewById(rootView, id);
      if (h4Strokes == null) {
        break missingId;
      }

      id = R.id.h5Par;
      TextView h5Par = ViewBindings.findChildViewById(rootView, id);
      if (h5Par == null) {
        break missingId;
      }

      id = R.id.h5Score;
      TextView h5Score = ViewBindings.findChildViewById(rootView, id);
      if (h5Score == null) {
        break missingId;
      }

      id = R.id.h5Strokes;
      TextView h5Strokes = ViewBindings.findChildViewById(rootView, id);
      if (h5Strokes == null) {
        break missingId;
      }

      id = R.id.h6Par;
      TextView h6Par = ViewBindings.findChildViewById(rootView, id);
      if (h6Par == null) {
        break missingId;
      }

      id = R.id.h6Score;
      TextView h6Score = ViewBindings.findChildViewById(rootView, id);
      if (h6Score == null) {
        break missingId;
      }

      id = R.id.h6Strokes;
      TextView h6Strokes = ViewBindings.findChildViewById(rootView, id);
      if (h6Strokes == null) {
        break missingId;
      }

      id = R.id.h7Par;
      TextView h7Par = ViewBindings.findChildViewById(rootView, id);
      if (h7Par == null) {
        break missingId;
      }

      id = R.id.h7Score;
      TextView h7Score = ViewBindings.findChildViewById(rootView, id);
      if (h7Score == null) {
        break missingId;
      }

      id = R.id.h7Strokes;
      TextView h7Strokes = ViewBindings.findChildViewById(rootView, id);
      if (h7Strokes == null) {
        break missingId;
      }

      id = R.id.h8Par;
      TextView h8Par = ViewBindings.findChildViewById(rootView, id);
      if (h8Par == null) {
        break missingId;
      }

      id = R.id.h8Score;
      TextView h8Score = ViewBindings.findChildViewById(rootView, id);
      if (h8Score == null) {
        break missingId;
      }

      id = R.id.h8Strokes;
      TextView h8Strokes = ViewBindings.findChildViewById(rootView, id);
      if (h8Strokes == null) {
        break missingId;
      }

      id = R.id.h9Par;
      TextView h9Par = ViewBindings.findChildViewById(rootView, id);
      if (h9Par == null) {
        break missingId;
      }

      id = R.id.h9Score;
      TextView h9Score = ViewBindings.findChildViewById(rootView, id);
      if (h9Score == null) {
        break missingId;
      }

      id = R.id.h9Strokes;
      TextView h9Strokes = ViewBindings.findChildViewById(rootView, id);
      if (h9Strokes == null) {
        break missingId;
      }

      id = R.id.holeHeader;
      TextView holeHeader = ViewBindings.findChildViewById(rootView, id);
      if (holeHeader == null) {
        break missingId;
      }

      id = R.id.holeValue;
      TextView holeValue = ViewBindings.findChildViewById(rootView, id);
      if (holeValue == null) {
        break missingId;
      }

      id = R.id.pauseButton;
      Button pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.scoreCard;
      ConstraintLayout scoreCard = ViewBindings.findChildViewById(rootView, id);
      if (scoreCard == null) {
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

      id = R.id.scorecardBg;
      ImageView scorecardBg = ViewBindings.findChildViewById(rootView, id);
      if (scorecardBg == null) {
        break missingId;
      }

      id = R.id.scorecardView;
      ConstraintLayout scorecardView = ViewBindings.findChildViewById(rootView, id);
      if (scorecardView == null) {
        break missingId;
      }

      id = R.id.strokesHeader;
      TextView strokesHeader = ViewBindings.findChildViewById(rootView, id);
      if (strokesHeader == null) {
        break missingId;
      }

      id = R.id.strokesValue;
      TextView strokesValue = ViewBindings.findChildViewById(rootView, id);
      if (strokesValue == null) {
        break missingId;
      }

      id = R.id.topHudView;
      ConstraintLayout topHudView = ViewBindings.findChildViewById(rootView, id);
      if (topHudView == null) {
        break missingId;
      }

      id = R.id.ttlPar;
      TextView ttlPar = ViewBindings.findChildViewById(rootView, id);
      if (ttlPar == null) {
        break missingId;
      }

      id = R.id.ttlScore;
      TextView ttlScore = ViewBindings.findChildViewById(rootView, id);
      if (ttlScore == null) {
        break missingId;
      }

      id = R.id.ttlStrokes;
      TextView ttlStrokes = ViewBindings.findChildViewById(rootView, id);
      if (ttlStrokes == null) {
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

      // Reached only when all lookups returned non-null, so every @NonNull field of the new
      // binding is honored.
      return new EgMiniGolfViewBinding((ConstraintLayout) rootView, bgView, continueButton,
          continueText, gameBg, gameContent, gameOuterView, gameWindow, h1Par, h1Score, h1Strokes,
          h2Par, h2Score, h2Strokes, h3Par, h3Score, h3Strokes, h4Par, h4Score, h4Strokes, h5Par,
          h5Score, h5Strokes, h6Par, h6Score, h6Strokes, h7Par, h7Score, h7Strokes, h8Par, h8Score,
          h8Strokes, h9Par, h9Score, h9Strokes, holeHeader, holeValue, pauseButton, scoreCard,
          scoreHeader, scoreValue, scorecardBg, scorecardView, strokesHeader, strokesValue,
          topHudView, ttlPar, ttlScore, ttlStrokes, tut1Image, tut1Label, tut2Image, tut2Label,
          tut3Image, tut3Label, tut4Image, tut4Label, tutButton, tutorialInnerView,
          tutorialOuterView);
    }
    // Reached only through a break, so id is the first required view that was not found;
    // getResourceName turns it into a readable name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, so callers that want to handle a missing view must catch
    // that type; the message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
