/*
 * Binds the views of the eg_floword_view layout to typed fields, so callers reach each widget
 * without their own lookups. The two inflate methods build the view tree and pass its root to
 * bind. bind looks up each required child by ID in a fixed order, stops at the first one not
 * found, and throws with that ID's resource name. When every view is found, bind hands them to the
 * private constructor, so every instance holds a full set of non-null references. The root is a
 * ConstraintLayout and is exposed both by getRoot and by the gameWindow field.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

/**
 * Instances cannot change: all fields are final and set once by the constructor. The only way to
 * obtain one is through bind or the inflate methods that call it.
 */
public final class EgFlowordViewBinding implements ViewBinding {
  /**
   * Root of the layout; bind passes the same object as gameWindow, so getRoot and that field
   * return one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bestScoreView;

  @NonNull
  public final TextView bonusHeader;

  @NonNull
  public final TextView bonusValue;

  @NonNull
  public final ConstraintLayout botBgView;

  /**
   * The only LinearLayout in this binding; if the layout changes this view's class, bind fails
   * with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final LinearLayout botHudView;

  @NonNull
  public final ImageView brandLogo;

  @NonNull
  public final TextView category;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final TextView clue1;

  @NonNull
  public final TextView clue2;

  @NonNull
  public final TextView clue3;

  @NonNull
  public final TextView countLabel;

  /**
   * Only located here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView countTable;

  @NonNull
  public final Button enterButton;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ImageView gameOverView;

  @NonNull
  public final ConstraintLayout gameView;

  /**
   * Not looked up by ID: bind casts rootView itself into this field.
   */
  @NonNull
  public final ConstraintLayout gameWindow;

  @NonNull
  public final Button lastButton;

  @NonNull
  public final TextView levelTitle;

  @NonNull
  public final TextView levelValue;

  @NonNull
  public final ConstraintLayout levelView;

  @NonNull
  public final TextView lvlHeader;

  @NonNull
  public final TextView lvlValue;

  /**
   * First of five meter images, meter0Image to meter4Image, each looked up separately; bind fails
   * if any one of them is absent.
   */
  @NonNull
  public final ImageView meter0Image;

  @NonNull
  public final ImageView meter1Image;

  @NonNull
  public final ImageView meter2Image;

  @NonNull
  public final ImageView meter3Image;

  @NonNull
  public final ImageView meter4Image;

  @NonNull
  public final ImageView meterAnimImage1;

  @NonNull
  public final ImageView meterAnimImage2;

  @NonNull
  public final ConstraintLayout meterHolder;

  @NonNull
  public final ConstraintLayout meterView;

  @NonNull
  public final ConstraintLayout meterViewTop;

  @NonNull
  public final ConstraintLayout midBgView;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final TextView scoreHeader;

  @NonNull
  public final TextView scoreValue;

  @NonNull
  public final Button shuffleButton;

  @NonNull
  public final TextView solvedLabel;

  /**
   * Like countTable, only located here; no adapter is attached by this class.
   */
  @NonNull
  public final RecyclerView solvedTable;

  @NonNull
  public final ImageView timesUpView;

  @NonNull
  public final ConstraintLayout topHudView;

  @NonNull
  public final ConstraintLayout topView;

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
   * Private, so only bind can build an instance, and only after it has checked every view for
   * null. The parameter order must match the argument list in bind, since many neighbours share a
   * type and a swap would still compile.
   */
  private EgFlowordViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bestScoreView,
      @NonNull TextView bonusHeader, @NonNull TextView bonusValue,
      @NonNull ConstraintLayout botBgView, @NonNull LinearLayout botHudView,
      @NonNull ImageView brandLogo, @NonNull TextView category, @NonNull Button clearButton,
      @NonNull TextView clue1, @NonNull TextView clue2, @NonNull TextView clue3,
      @NonNull TextView countLabel, @NonNull RecyclerView countTable, @NonNull Button enterButton,
      @NonNull TextView errorLabel, @NonNull ConstraintLayout gameContent,
      @NonNull ImageView gameOverView, @NonNull ConstraintLayout gameView,
      @NonNull ConstraintLayout gameWindow, @NonNull Button lastButton,
      @NonNull TextView levelTitle, @NonNull TextView levelValue, @NonNull ConstraintLayout levelView,
      @NonNull TextView lvlHeader, @NonNull TextView lvlValue, @NonNull ImageView meter0Image,
      @NonNull ImageView meter1Image, @NonNull ImageView meter2Image,
      @NonNull ImageView meter3Image, @NonNull ImageView meter4Image,
      @NonNull ImageView meterAnimImage1, @NonNull ImageView meterAnimImage2,
      @NonNull ConstraintLayout meterHolder, @NonNull ConstraintLayout meterView,
      @NonNull ConstraintLayout meterViewTop, @NonNull ConstraintLayout midBgView,
      @NonNull Button pauseButton, @NonNull TextView scoreHeader, @NonNull TextView scoreValue,
      @NonNull Button shuffleButton, @NonNull TextView solvedLabel,
      @NonNull RecyclerView solvedTable, @NonNull ImageView timesUpView,
      @NonNull ConstraintLayout topHudView, @NonNull ConstraintLayout topView,
      @NonNull ImageView tut1Image, @NonNull TextView tut1Label, @NonNull TextView tut2Label,
      @NonNull Button tutButton, @NonNull ConstraintLayout tutorialInnerView,
      @NonNull ConstraintLayout tutorialOuterView) {
    // Stores references, not copies: the fields point at the live views in the inflated tree.
    this.rootView = rootView;
    this.bestScoreView = bestScoreView;
    this.bonusHeader = bonusHeader;
    this.bonusValue = bonusValue;
    this.botBgView = botBgView;
    this.botHudView = botHudView;
    this.brandLogo = brandLogo;
    this.category = category;
    this.clearButton = clearButton;
    this.clue1 = clue1;
    this.clue2 = clue2;
    this.clue3 = clue3;
    this.countLabel = countLabel;
    this.countTable = countTable;
    this.enterButton = enterButton;
    this.errorLabel = errorLabel;
    this.gameContent = gameContent;
    this.gameOverView = gameOverView;
    this.gameView = gameView;
    this.gameWindow = gameWindow;
    this.lastButton = lastButton;
    this.levelTitle = levelTitle;
    this.levelValue = levelValue;
    this.levelView = levelView;
    this.lvlHeader = lvlHeader;
    this.lvlValue = lvlValue;
    this.meter0Image = meter0Image;
    this.meter1Image = meter1Image;
    this.meter2Image = meter2Image;
    this.meter3Image = meter3Image;
    this.meter4Image = meter4Image;
    this.meterAnimImage1 = meterAnimImage1;
    this.meterAnimImage2 = meterAnimImage2;
    this.meterHolder = meterHolder;
    this.meterView = meterView;
    this.meterViewTop = meterViewTop;
    this.midBgView = midBgView;
    this.pauseButton = pauseButton;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
    this.shuffleButton = shuffleButton;
    this.solvedLabel = solvedLabel;
    this.solvedTable = solvedTable;
    this.timesUpView = timesUpView;
    this.topHudView = topHudView;
    this.topView = topView;
    this.tut1Image = tut1Image;
    this.tut1Label = tut1Label;
    this.tut2Label = tut2Label;
    this.tutButton = tutButton;
    this.tutorialInnerView = tutorialInnerView;
    this.tutorialOuterView = tutorialOuterView;
  }

  /**
   * Returns the view bind received, already cast to ConstraintLayout; it is the same object as
   * gameWindow.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root gets no layout parameters from a container and
   * is left unattached; the caller places getRoot wherever it is needed.
   */
  @NonNull
  public static EgFlowordViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout parameters suited to it, even when
   * attachToParent is false.
   */
  @NonNull
  public static EgFlowordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent; attaching, if asked, is done by hand on the next lines.
    View root = inflater.inflate(R.layout.eg_floword_view, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view throws only after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a ConstraintLayout containing all required IDs, such as
   * one the caller inflated itself. A missing ID yields NullPointerException; a root of another
   * class yields ClassCastException.
   */
  @NonNull
  public static EgFlowordViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Labeled block: the return at its end is its only normal exit, so code after the block runs
    // only when a break fires, and id then holds the ID that was not found.
    missingId: {
      // id is set before each lookup so that it still names this view if the break follows.
      id = R.id.bestScoreView;
      // findChildViewById searches the descendants of rootView and returns null when none has this
      // ID. The result is cast to the declared type, so a view with the right ID but a different
      // class throws ClassCastException here instead of breaking.
      ImageView bestScoreView = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreView == null) {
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

      // Lookups run in the same order as the field declarations, so when several views are absent
      // only the first is reported. For example, with both clue2 and meter3Image gone, the message
      // names clue2.
      id = R.id.botBgView;
      ConstraintLayout botBgView = ViewBindings.findChildViewById(rootView, id);
      if (botBgView == null) {
        break missingId;
      }

      id = R.id.botHudView;
      LinearLayout botHudView = ViewBindings.findChildViewById(rootView, id);
      if (botHudView == null) {
        break missingId;
      }

      id = R.id.brandLogo;
      ImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.clearButton;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.clue1;
      TextView clue1 = ViewBindings.findChildViewById(rootView, id);
      if (clue1 == null) {
        break missingId;
      }

      id = R.id.clue2;
      TextView clue2 = ViewBindings.findChildViewById(rootView, id);
      if (clue2 == null) {
        break missingId;
      }

      id = R.id.clue3;
      TextView clue3 = ViewBindings.findChildViewById(rootView, id);
      if (clue3 == null) {
        break missingId;
      }

      id = R.id.countLabel;
      TextView countLabel = ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.countTable;
      RecyclerView countTable = ViewBindings.findChildViewById(rootView, id);
      if (countTable == null) {
        break missingId;
      }

      id = R.id.enterButton;
      Button enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

      id = R.id.errorLabel;
      TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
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

      // gameWindow is the root itself. findChildViewById skips rootView, so looking this view up
      // by ID would return null; the cast is used instead. The same object is also passed as the
      // constructor's first argument.
      ConstraintLayout gameWindow = (ConstraintLayout) rootView;

      id = R.id.lastButton;
      Button lastButton = ViewBindings.findChildViewById(rootView, id);
      if (lastButton == null) {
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

      // Each meter image is checked on its own with no loop, so adding another needs a new field,
      // lookup, constructor parameter and argument.
      id = R.id.meter0Image;
      ImageView meter0Image = ViewBindings.findChildViewById(rootView, id);
      if (meter0Image == null) {
        break missingId;
      }

      id = R.id.meter1Image;
      ImageView meter1Image = ViewBindings.findChildViewById(rootView, id);
      if (meter1Image == null) {
        break missingId;
      }

      id = R.id.meter2Image;
      ImageView meter2Image = ViewBindings.findChildViewById(rootView, id);
      if (meter2Image == null) {
        break missingId;
      }

      id = R.id.meter3Image;
      ImageView meter3Image = ViewBindings.findChildViewById(rootView, id);
      if (meter3Image == null) {
        break missingId;
      }

      id = R.id.meter4Image;
      ImageView meter4Image = ViewBindings.findChildViewById(rootView, id);
      if (meter4Image == null) {
        break missingId;
      }

      id = R.id.meterAnimImage1;
      ImageView meterAnimImage1 = ViewBindings.findChildViewById(rootView, id);
      if (meterAnimImage1 == null) {
        break missingId;
      }

      id = R.id.meterAnimImage2;
      ImageView meterAnimImage2 = ViewBindings.findChildViewById(rootView, id);
      if (meterAnimImage2 == null) {
        break missingId;
      }

      id = R.id.meterHolder;
      ConstraintLayout meterHolder = ViewBindings.findChildViewById(rootView, id);
      if (meterHolder == null) {
        break missingId;
      }

      id = R.id.meterView;
      ConstraintLayout meterView = ViewBindings.findChildViewById(rootView, id);
      if (meterView == null) {
        break missingId;
      }

      id = R.id.meterViewTop;
      ConstraintLayout meterViewTop = ViewBindings.findChildViewById(rootView, id);
      if (meterViewTop == null) {
        break missingId;
      }

      id = R.id.midBgView;
      ConstraintLayout midBgView = ViewBindings.findChildViewById(rootView, id);
      if (midBgView == null) {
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

      id = R.id.shuffleButton;
      Button shuffleButton = ViewBindings.findChildViewById(rootView, id);
      if (shuffleButton == null) {
        break missingId;
      }

      id = R.id.solvedLabel;
      TextView solvedLabel = ViewBindings.findChildViewById(rootView, id);
      if (solvedLabel == null) {
        break missingId;
      }

      id = R.id.solvedTable;
      RecyclerView solvedTable = ViewBindings.findChildViewById(rootView, id);
      if (solvedTable == null) {
        break missingId;
      }

      id = R.id.timesUpView;
      ImageView timesUpView = ViewBindings.findChildViewById(rootView, id);
      if (timesUpView == null) {
        break missingId;
      }

      id = R.id.topHudView;
      ConstraintLayout topHudView = ViewBindings.findChildViewById(rootView, id);
      if (topHudView == null) {
        break missingId;
      }

      id = R.id.topView;
      ConstraintLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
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

      // Last required view; once this check passes, every local is non-null and the constructor
      // can be called.
      id = R.id.tutorialOuterView;
      ConstraintLayout tutorialOuterView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialOuterView == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; the argument order mirrors the constructor's
      // parameters one for one.
      return new EgFlowordViewBinding((ConstraintLayout) rootView, bestScoreView, bonusHeader,
          bonusValue, botBgView, botHudView, brandLogo, category, clearButton, clue1, clue2, clue3,
          countLabel, countTable, enterButton, errorLabel, gameContent, gameOverView, gameView,
          gameWindow, lastButton, levelTitle, levelValue, levelView, lvlHeader, lvlValue,
          meter0Image, meter1Image, meter2Image, meter3Image, meter4Image, meterAnimImage1,
          meterAnimImage2, meterHolder, meterView, meterViewTop, midBgView, pauseButton,
          scoreHeader, scoreValue, shuffleButton, solvedLabel, solvedTable, timesUpView, topHudView,
          topView, tut1Image, tut1Label, tut2Label, tutButton, tutorialInnerView,
          tutorialOuterView);
    }
    // getResourceName gives the full package:type/entry form of the ID, so the message names the
    // missing view instead of showing its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
