/*
 * Holds typed references to every view the trivia screen layout needs, so callers use fields
 * instead of looking views up by id. Either inflate overload turns the layout resource into a view
 * tree and hands its root to bind. bind can also take a tree inflated elsewhere: it looks up each
 * required child by id, checks that each one exists, and only then calls the private constructor.
 * A binding therefore exists only when all required views were found, and its fields never change
 * afterwards. The root must be a ConstraintLayout, and that same root object is also exposed as
 * gameWindow.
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

public final class EgTriviaViewBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind passes the same object in as gameWindow, so
   * both names refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bestScoreView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final TextView categoryHeader;

  @NonNull
  public final Button choice1Button;

  @NonNull
  public final Button choice2Button;

  @NonNull
  public final Button choice3Button;

  @NonNull
  public final Button choice4Button;

  @NonNull
  public final Button chooseCategoryButton;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ImageView gameOverView;

  @NonNull
  public final ConstraintLayout gameView;

  /**
   * Not filled by an id lookup: bind casts the root itself into this field, so it is always the
   * same object that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout gameWindow;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final TextView scoreHeader;

  @NonNull
  public final TextView scoreValue;

  @NonNull
  public final ImageView star10View;

  @NonNull
  public final ImageView star1View;

  @NonNull
  public final ImageView star2View;

  @NonNull
  public final ImageView star3View;

  @NonNull
  public final ImageView star4View;

  @NonNull
  public final ImageView star5View;

  @NonNull
  public final ImageView star6View;

  @NonNull
  public final ImageView star7View;

  @NonNull
  public final ImageView star8View;

  @NonNull
  public final ImageView star9View;

  @NonNull
  public final ConstraintLayout starContainer;

  @NonNull
  public final TextView tapToStartHeader;

  @NonNull
  public final ImageView timerImageView;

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
  public final Button tutButton;

  @NonNull
  public final ConstraintLayout tutorialInnerView;

  @NonNull
  public final ConstraintLayout tutorialOuterView;

  @NonNull
  public final ImageView tvCatView;

  @NonNull
  public final ConstraintLayout tvContainer;

  @NonNull
  public final ImageView tvFrameView;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final ImageView tvQuestionView;

  /**
   * Private, so bind is the only way to build an instance; it stores each argument unchanged and
   * checks nothing itself, relying on bind having already rejected any missing view.
   */
  private EgTriviaViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bestScoreView,
      @NonNull ImageView bgImage, @NonNull TextView categoryHeader, @NonNull Button choice1Button,
      @NonNull Button choice2Button, @NonNull Button choice3Button, @NonNull Button choice4Button,
      @NonNull Button chooseCategoryButton, @NonNull ConstraintLayout gameContent,
      @NonNull ImageView gameOverView, @NonNull ConstraintLayout gameView,
      @NonNull ConstraintLayout gameWindow, @NonNull Button pauseButton,
      @NonNull TextView scoreHeader, @NonNull TextView scoreValue, @NonNull ImageView star10View,
      @NonNull ImageView star1View, @NonNull ImageView star2View, @NonNull ImageView star3View,
      @NonNull ImageView star4View, @NonNull ImageView star5View, @NonNull ImageView star6View,
      @NonNull ImageView star7View, @NonNull ImageView star8View, @NonNull ImageView star9View,
      @NonNull ConstraintLayout starContainer, @NonNull TextView tapToStartHeader,
      @NonNull ImageView timerImageView, @NonNull ConstraintLayout topHudView,
      @NonNull ImageView tut1Image, @NonNull TextView tut1Label, @NonNull ImageView tut2Image,
      @NonNull TextView tut2Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView,
      @NonNull ImageView tvCatView, @NonNull ConstraintLayout tvContainer,
      @NonNull ImageView tvFrameView, @NonNull TextView tvQuestion,
      @NonNull ImageView tvQuestionView) {
    this.rootView = rootView;
    this.bestScoreView = bestScoreView;
    this.bgImage = bgImage;
    this.categoryHeader = categoryHeader;
    this.choice1Button = choice1Button;
    this.choice2Button = choice2Button;
    this.choice3Button = choice3Button;
    this.choice4Button = choice4Button;
    this.chooseCategoryButton = chooseCategoryButton;
    this.gameContent = gameContent;
    this.gameOverView = gameOverView;
    this.gameView = gameView;
    this.gameWindow = gameWindow;
    this.pauseButton = pauseButton;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
    this.star10View = star10View;
    this.star1View = star1View;
    this.star2View = star2View;
    this.star3View = star3View;
    this.star4View = star4View;
    this.star5View = star5View;
    this.star6View = star6View;
    this.star7View = star7View;
    this.star8View = star8View;
    this.star9View = star9View;
    this.starContainer = starContainer;
    this.tapToStartHeader = tapToStartHeader;
    this.timerImageView = timerImageView;
    this.topHudView = topHudView;
    this.tut1Image = tut1Image;
    this.tut1Label = tut1Label;
    this.tut2Image = tut2Image;
    this.tut2Label = tut2Label;
    this.tutButton = tutButton;
    this.tutorialInnerView = tutorialInnerView;
    this.tutorialOuterView = tutorialOuterView;
    this.tvCatView = tvCatView;
    this.tvContainer = tvContainer;
    this.tvFrameView = tvFrameView;
    this.tvQuestion = tvQuestion;
    this.tvQuestionView = tvQuestionView;
  }

  /**
   * Satisfies ViewBinding; when inflate was called without attaching, this root is the view the
   * caller still has to place on screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent: the root gets no layout params from a container and is
   * left detached, so the caller must add it somewhere itself.
   */
  @NonNull
  public static EgTriviaViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent but never lets the inflater attach, and attaching happens by hand
   * afterwards. Passing parent still lets the root's layout attributes be resolved for that
   * container. attachToParent true with a null parent fails at addView with a
   * NullPointerException.
   */
  @NonNull
  public static EgTriviaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than parent; bind
    // needs that root because it casts it to ConstraintLayout.
    View root = inflater.inflate(R.layout.eg_trivia_view, parent, false);
    if (attachToParent) {
      // Added before bind runs, so if a required view is missing the tree is already inside parent
      // when the exception is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first view that is missing. A tree lacking
   * several views therefore reports only the earliest one in that order.
   */
  @NonNull
  public static EgTriviaViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labelled block acts as a single failure exit: every failed lookup breaks out to the
    // error code below, while full success returns from inside, so code after the block runs only
    // on failure.
    missingId: {
      // Each id is stored before its lookup so that, on a break, id still names the view that was
      // not found.
      id = R.id.bestScoreView;
      // findChildViewById searches the views under rootView and returns null when nothing has this
      // id. The result is cast to the declared type, so a view with the right id but a different
      // class fails with ClassCastException rather than the missing-view error.
      ImageView bestScoreView = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreView == null) {
        break missingId;
      }

      id = R.id.bgImage;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.categoryHeader;
      TextView categoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (categoryHeader == null) {
        break missingId;
      }

      id = R.id.choice1Button;
      Button choice1Button = ViewBindings.findChildViewById(rootView, id);
      if (choice1Button == null) {
        break missingId;
      }

      id = R.id.choice2Button;
      Button choice2Button = ViewBindings.findChildViewById(rootView, id);
      if (choice2Button == null) {
        break missingId;
      }

      id = R.id.choice3Button;
      Button choice3Button = ViewBindings.findChildViewById(rootView, id);
      if (choice3Button == null) {
        break missingId;
      }

      id = R.id.choice4Button;
      Button choice4Button = ViewBindings.findChildViewById(rootView, id);
      if (choice4Button == null) {
        break missingId;
      }

      id = R.id.chooseCategoryButton;
      Button chooseCategoryButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseCategoryButton == null) {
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

      // No lookup here: the root itself fills gameWindow. A root that is not a ConstraintLayout
      // throws ClassCastException at this cast, after the earlier lookups have already succeeded.
      ConstraintLayout gameWindow = (ConstraintLayout) rootView;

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

      id = R.id.star10View;
      ImageView star10View = ViewBindings.findChildViewById(rootView, id);
      if (star10View == null) {
        break missingId;
      }

      // The lookups follow the ids in sorted text order, which puts star10View before star1View;
      // that order decides which id is reported when more than one is missing.
      id = R.id.star1View;
      ImageView star1View = ViewBindings.findChildViewById(rootView, id);
      if (star1View == null) {
        break missingId;
      }

      id = R.id.star2View;
      ImageView star2View = ViewBindings.findChildViewById(rootView, id);
      if (star2View == null) {
        break missingId;
      }

      id = R.id.star3View;
      ImageView star3View = ViewBindings.findChildViewById(rootView, id);
      if (star3View == null) {
        break missingId;
      }

      id = R.id.star4View;
      ImageView star4View = ViewBindings.findChildViewById(rootView, id);
      if (star4View == null) {
        break missingId;
      }

      id = R.id.star5View;
      ImageView star5View = ViewBindings.findChildViewById(rootView, id);
      if (star5View == null) {
        break missingId;
      }

      id = R.id.star6View;
      ImageView star6View = ViewBindings.findChildViewById(rootView, id);
      if (star6View == null) {
        break missingId;
      }

      id = R.id.star7View;
      ImageView star7View = ViewBindings.findChildViewById(rootView, id);
      if (star7View == null) {
        break missingId;
      }

      id = R.id.star8View;
      ImageView star8View = ViewBindings.findChildViewById(rootView, id);
      if (star8View == null) {
        break missingId;
      }

      id = R.id.star9View;
      ImageView star9View = ViewBindings.findChildViewById(rootView, id);
      if (star9View == null) {
        break missingId;
      }

      id = R.id.starContainer;
      ConstraintLayout starContainer = ViewBindings.findChildViewById(rootView, id);
      if (starContainer == null) {
        break missingId;
      }

      id = R.id.tapToStartHeader;
      TextView tapToStartHeader = ViewBindings.findChildViewById(rootView, id);
      if (tapToStartHeader == null) {
        break missingId;
      }

      id = R.id.timerImageView;
      ImageView timerImageView = ViewBindings.findChildViewById(rootView, id);
      if (timerImageView == null) {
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

      id = R.id.tvCatView;
      ImageView tvCatView = ViewBindings.findChildViewById(rootView, id);
      if (tvCatView == null) {
        break missingId;
      }

      id = R.id.tvContainer;
      ConstraintLayout tvContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvContainer == null) {
        break missingId;
      }

      id = R.id.tvFrameView;
      ImageView tvFrameView = ViewBindings.findChildViewById(rootView, id);
      if (tvFrameView == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tvQuestionView;
      ImageView tvQuestionView = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionView == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, which is what makes every field
      // non-null. The root is cast again for rootView and is the same object as gameWindow.
      return new EgTriviaViewBinding((ConstraintLayout) rootView, bestScoreView, bgImage,
          categoryHeader, choice1Button, choice2Button, choice3Button, choice4Button,
          chooseCategoryButton, gameContent, gameOverView, gameView, gameWindow, pauseButton,
          scoreHeader, scoreValue, star10View, star1View, star2View, star3View, star4View,
          star5View, star6View, star7View, star8View, star9View, starContainer, tapToStartHeader,
          timerImageView, topHudView, tut1Image, tut1Label, tut2Image, tut2Label, tutButton,
          tutorialInnerView, tutorialOuterView, tvCatView, tvContainer, tvFrameView, tvQuestion,
          tvQuestionView);
    }
    // Turns the numeric id into its full resource name for the message. For example, if only
    // choice3Button were missing, the lookups before it pass, id holds R.id.choice3Button, and the
    // message ends with the package name followed by :id/choice3Button.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate get either a complete
    // binding or an exception, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
