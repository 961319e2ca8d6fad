/*
 * Binds the inflated eg_sudoku_view layout to typed references, so callers can reach each child
 * view without doing their own lookups. Either inflate overload produces the root view and hands
 * it to bind. bind searches that tree for each required id in a fixed order and stops at the first
 * one that is absent. When all lookups succeed, the private constructor stores the results in
 * public final fields, and getRoot returns the root ConstraintLayout. The instance holds no other
 * state, so after construction it is only a set of fixed references into one view tree.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Instances come only
 * from the static inflate and bind factories, because the constructor is private.
 */
public final class EgSudokuViewBinding implements ViewBinding {
  /**
   * The top of the bound tree, returned by getRoot. bind casts the view it receives to
   * ConstraintLayout before it is stored here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and assigned once in the constructor from the lookup bind
   * performed for its id, so it keeps pointing at the same view for the life of this binding.
   */
  @NonNull
  public final ImageView bestScoreView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ConstraintLayout botHudView;

  /**
   * but1 through but9 are nine separate Button fields rather than an array, so code that handles
   * them as a group has to list them itself.
   */
  @NonNull
  public final Button but1;

  @NonNull
  public final Button but2;

  @NonNull
  public final Button but3;

  @NonNull
  public final Button but4;

  @NonNull
  public final Button but5;

  @NonNull
  public final Button but6;

  @NonNull
  public final Button but7;

  @NonNull
  public final Button but8;

  @NonNull
  public final Button but9;

  @NonNull
  public final ConstraintLayout difficultyView;

  @NonNull
  public final Button easyButton;

  @NonNull
  public final Button eraserButton;

  @NonNull
  public final ConstraintLayout gameBoard;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ConstraintLayout gameOverView;

  /**
   * Unlike the other fields, gameWindow is not found by id. bind passes the root view itself, so
   * gameWindow and getRoot refer to the same ConstraintLayout object.
   */
  @NonNull
  public final ConstraintLayout gameWindow;

  @NonNull
  public final ImageView gridBranding;

  @NonNull
  public final ConstraintLayout gridContainer;

  @NonNull
  public final ConstraintLayout gridLines;

  @NonNull
  public final ConstraintLayout gridNumbers;

  @NonNull
  public final Button hardButton;

  /**
   * The hline and vline fields are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View hline3;

  @NonNull
  public final View hlineDK1;

  @NonNull
  public final View hlineDK2;

  @NonNull
  public final View hlineDK4;

  @NonNull
  public final View hlineLT2;

  @NonNull
  public final View hlineLT3;

  @NonNull
  public final View hlineLT5;

  @NonNull
  public final View hlineLT6;

  @NonNull
  public final View hlineLT8;

  @NonNull
  public final View hlineLT9;

  @NonNull
  public final ProgressBar loadAnim;

  @NonNull
  public final ImageView loseView;

  @NonNull
  public final Button mediumButton;

  @NonNull
  public final TextView mistakesHeader;

  @NonNull
  public final TextView mistakesValue;

  @NonNull
  public final TextView mpHeader;

  @NonNull
  public final TextView mpValue;

  @NonNull
  public final TextView msgLabel;

  @NonNull
  public final Button notesButton;

  @NonNull
  public final ConstraintLayout numberButtons;

  @NonNull
  public final Button pauseButton;

  @NonNull
  public final TextView scoreHeader;

  @NonNull
  public final TextView scoreValue;

  @NonNull
  public final Button themesButton;

  @NonNull
  public final TextView timeHeader;

  @NonNull
  public final TextView timeValue;

  @NonNull
  public final ConstraintLayout topHudView;

  @NonNull
  public final ImageView tut1Image;

  @NonNull
  public final TextView tut1Label;

  @NonNull
  public final Button tutButton;

  @NonNull
  public final ConstraintLayout tutorialInnerView;

  @NonNull
  public final ConstraintLayout tutorialOuterView;

  @NonNull
  public final View vline1;

  @NonNull
  public final View vlineDK2;

  @NonNull
  public final View vlineDK3;

  @NonNull
  public final View vlineDK4;

  @NonNull
  public final View vlineLT2;

  @NonNull
  public final View vlineLT3;

  @NonNull
  public final View vlineLT5;

  @NonNull
  public final View vlineLT6;

  @NonNull
  public final View vlineLT8;

  @NonNull
  public final View vlineLT9;

  /**
   * winView is the last field and also the last lookup in bind, so a missing winView is reported
   * only when every other id has already resolved.
   */
  @NonNull
  public final ImageView winView;

  /**
   * Takes each reference as an argument in the same order that bind passes them. Many parameters
   * share a type, such as nine Buttons in a row and long runs of View. Swapping two neighbouring
   * arguments therefore still compiles but binds the wrong view, so the order here and in bind
   * must stay matched.
   */
  private EgSudokuViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bestScoreView, @NonNull ImageView bgImage,
      @NonNull ConstraintLayout botHudView, @NonNull Button but1, @NonNull Button but2,
      @NonNull Button but3, @NonNull Button but4, @NonNull Button but5, @NonNull Button but6,
      @NonNull Button but7, @NonNull Button but8, @NonNull Button but9,
      @NonNull ConstraintLayout difficultyView, @NonNull Button easyButton,
      @NonNull Button eraserButton, @NonNull ConstraintLayout gameBoard,
      @NonNull ConstraintLayout gameContent, @NonNull ConstraintLayout gameOverView,
      @NonNull ConstraintLayout gameWindow, @NonNull ImageView gridBranding,
      @NonNull ConstraintLayout gridContainer, @NonNull ConstraintLayout gridLines,
      @NonNull ConstraintLayout gridNumbers, @NonNull Button hardButton, @NonNull View hline3,
      @NonNull View hlineDK1, @NonNull View hlineDK2, @NonNull View hlineDK4,
      @NonNull View hlineLT2, @NonNull View hlineLT3, @NonNull View hlineLT5,
      @NonNull View hlineLT6, @NonNull View hlineLT8, @NonNull View hlineLT9,
      @NonNull ProgressBar loadAnim, @NonNull ImageView loseView, @NonNull Button mediumButton,
      @NonNull TextView mistakesHeader, @NonNull TextView mistakesValue, @NonNull TextView mpHeader,
      @NonNull TextView mpValue, @NonNull TextView msgLabel, @NonNull Button notesButton,
      @NonNull ConstraintLayout numberButtons, @NonNull Button pauseButton,
      @NonNull TextView scoreHeader, @NonNull TextView scoreValue, @NonNull Button themesButton,
      @NonNull TextView timeHeader, @NonNull TextView timeValue,
      @NonNull ConstraintLayout topHudView, @NonNull ImageView tut1Image,
      @NonNull TextView tut1Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView,
      @NonNull View vline1, @NonNull View vlineDK2, @NonNull View vlineDK3, @NonNull View vlineDK4,
      @NonNull View vlineLT2, @NonNull View vlineLT3, @NonNull View vlineLT5,
      @NonNull View vlineLT6, @NonNull View vlineLT8, @NonNull View vlineLT9,
      @NonNull ImageView winView) {
    // Plain assignments with no null checks. The @NonNull guarantees rest on bind having rejected
    // every null lookup before it calls here.
    this.rootView = rootView;
    this.bestScoreView = bestScoreView;
    this.bgImage = bgImage;
    this.botHudView = botHudView;
    this.but1 = but1;
    this.but2 = but2;
    this.but3 = but3;
    this.but4 = but4;
    this.but5 = but5;
    this.but6 = but6;
    this.but7 = but7;
    this.but8 = but8;
    this.but9 = but9;
    this.difficultyView = difficultyView;
    this.easyButton = easyButton;
    this.eraserButton = eraserButton;
    this.gameBoard = gameBoard;
    this.gameContent = gameContent;
    this.gameOverView = gameOverView;
    this.gameWindow = gameWindow;
    this.gridBranding = gridBranding;
    this.gridContainer = gridContainer;
    this.gridLines = gridLines;
    this.gridNumbers = gridNumbers;
    this.hardButton = hardButton;
    this.hline3 = hline3;
    this.hlineDK1 = hlineDK1;
    this.hlineDK2 = hlineDK2;
    this.hlineDK4 = hlineDK4;
    this.hlineLT2 = hlineLT2;
    this.hlineLT3 = hlineLT3;
    this.hlineLT5 = hlineLT5;
    this.hlineLT6 = hlineLT6;
    this.hlineLT8 = hlineLT8;
    this.hlineLT9 = hlineLT9;
    this.loadAnim = loadAnim;
    this.loseView = loseView;
    this.mediumButton = mediumButton;
    this.mistakesHeader = mistakesHeader;
    this.mistakesValue = mistakesValue;
    this.mpHeader = mpHeader;
    this.mpValue = mpValue;
    this.msgLabel = msgLabel;
    this.notesButton = notesButton;
    this.numberButtons = numberButtons;
    this.pauseButton = pauseButton;
    this.scoreHeader = scoreHeader;
    this.scoreValue = scoreValue;
    this.themesButton = themesButton;
    this.timeHeader = timeHeader;
    this.timeValue = timeValue;
    this.topHudView = topHudView;
    this.tut1Image = tut1Image;
    this.tut1Label = tut1Label;
    this.tutButton = tutButton;
    this.tutorialInnerView = tutorialInnerView;
    this.tutorialOuterView = tutorialOuterView;
    this.vline1 = vline1;
    this.vlineDK2 = vlineDK2;
    this.vlineDK3 = vlineDK3;
    this.vlineDK4 = vlineDK4;
    this.vlineLT2 = vlineLT2;
    this.vlineLT3 = vlineLT3;
    this.vlineLT5 = vlineLT5;
    this.vlineLT6 = vlineLT6;
    this.vlineLT8 = vlineLT8;
    this.vlineLT9 = vlineLT9;
    this.winView = winView;
  }

  /**
   * Returns the stored root without further work; it is the same object as gameWindow.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload equivalent to inflate(inflater, null, false). The result is detached, and
   * the inflater has no parent from which to build layout params for the root.
   */
  @NonNull
  public static EgSudokuViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds it to parent, then binds it. When attachToParent is true,
   * parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static EgSudokuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes the inflater use parent only for layout params and return the
    // layout's own root. With true, LayoutInflater would return parent instead, and bind would
    // then search and cast the wrong view.
    View root = inflater.inflate(R.layout.eg_sudoku_view, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps root pointing at the layout's top view while still placing
      // it inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child of rootView by id and returns a binding, or throws
   * NullPointerException naming the first id not found. rootView must be a ConstraintLayout, since
   * it is cast for both gameWindow and the stored root; otherwise a ClassCastException escapes
   * instead of the missing-view error. It also works on a view inflated elsewhere, not only by
   * inflate.
   */
  @NonNull
  public static EgSudokuViewBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with its id still set, for the error below.
    int id;
    // The labeled block gives failures a single exit. Each null check breaks to just after the
    // block, so the code there runs only when a lookup fails, while success returns from inside.
    // Lookup order decides which id is reported when several are absent. For example, if both
    // bgImage and winView are missing, the message names bgImage, because its check comes earlier
    // and breaks first.
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the id of the view that
      // was not found.
      id = R.id.bestScoreView;
      // findChildViewById looks this id up within rootView, and a null result means no matching
      // view was found. Its generic result is cast to the variable's type, so a view with the
      // right id but an incompatible class fails with ClassCastException rather than taking the
      // break.
      ImageView bestScoreView = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreView == null) {
        break missingId;
      }

      id = R.id.bgImage;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.botHudView;
      ConstraintLayout botHudView = ViewBindings.findChildViewById(rootView, id);
      if (botHudView == null) {
        break missingId;
      }

      id = R.id.but1;
      Button but1 = ViewBindings.findChildViewById(rootView, id);
      if (but1 == null) {
        break missingId;
      }

      id = R.id.but2;
      Button but2 = ViewBindings.findChildViewById(rootView, id);
      if (but2 == null) {
        break missingId;
      }

      id = R.id.but3;
      Button but3 = ViewBindings.findChildViewById(rootView, id);
      if (but3 == null) {
        break missingId;
      }

      id = R.id.but4;
      Button but4 = ViewBindings.findChildViewById(rootView, id);
      if (but4 == null) {
        break missingId;
      }

      id = R.id.but5;
      Button but5 = ViewBindings.findChildViewById(rootView, id);
      if (but5 == null) {
        break missingId;
      }

      id = R.id.but6;
      Button but6 = ViewBindings.findChildViewById(rootView, id);
      if (but6 == null) {
        break missingId;
      }

      id = R.id.but7;
      Button but7 = ViewBindings.findChildViewById(rootView, id);
      if (but7 == null) {
        break missingId;
      }

      id = R.id.but8;
      Button but8 = ViewBindings.findChildViewById(rootView, id);
      if (but8 == null) {
        break missingId;
      }

      id = R.id.but9;
      Button but9 = ViewBindings.findChildViewById(rootView, id);
      if (but9 == null) {
        break missingId;
      }

      id = R.id.difficultyView;
      ConstraintLayout difficultyView = ViewBindings.findChildViewById(rootView, id);
      if (difficultyView == null) {
        break missingId;
      }

      id = R.id.easyButton;
      Button easyButton = ViewBindings.findChildViewById(rootView, id);
      if (easyButton == null) {
        break missingId;
      }

      id = R.id.eraserButton;
      Button eraserButton = ViewBindings.findChildViewById(rootView, id);
      if (eraserButton == null) {
        break missingId;
      }

      id = R.id.gameBoard;
      ConstraintLayout gameBoard = ViewBindings.findChildViewById(rootView, id);
      if (gameBoard == null) {
        break missingId;
      }

      id = R.id.gameContent;
      ConstraintLayout gameContent = ViewBindings.findChildViewById(rootView, id);
      if (gameContent == null) {
        break missingId;
      }

      id = R.id.gameOverView;
      ConstraintLayout gameOverView = ViewBindings.findChildViewById(rootView, id);
      if (gameOverView == null) {
        break missingId;
      }

      // No lookup or null check is needed here, since this is the root itself. id is left
      // untouched, still holding the gameOverView id until the next assignment overwrites it.
      ConstraintLayout gameWindow = (ConstraintLayout) rootView;

      id = R.id.gridBranding;
      ImageView gridBranding = ViewBindings.findChildViewById(rootView, id);
      if (gridBranding == null) {
        break missingId;
      }

      id = R.id.gridContainer;
      ConstraintLayout gridContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridContainer == null) {
        break missingId;
      }

      id = R.id.gridLines;
      ConstraintLayout gridLines = ViewBindings.findChildViewById(rootView, id);
      if (gridLines == null) {
        break missingId;
      }

      id = R.id.gridNumbers;
      ConstraintLayout gridNumbers = ViewBindings.findChildViewById(rootView, id);
      if (gridNumbers == null) {
        break missingId;
      }

      id = R.id.hardButton;
      Button hardButton = ViewBindings.findChildViewById(rootView, id);
      if (hardButton == null) {
        break missingId;
      }

      // Any found view can be held as a plain View, so for the hline and vline lookups only
      // absence, not a type mismatch, can stop bind.
      id = R.id.hline3;
      View hline3 = ViewBindings.findChildViewById(rootView, id);
      if (hline3 == null) {
        break missingId;
      }

      id = R.id.hlineDK1;
      View hlineDK1 = ViewBindings.findChildViewById(rootView, id);
      if (hlineDK1 == null) {
        break missingId;
      }

      id = R.id.hlineDK2;
      View hlineDK2 = ViewBindings.findChildViewById(rootView, id);
      if (hlineDK2 == null) {
        break missingId;
      }

      id = R.id.hlineDK4;
      View hlineDK4 = ViewBindings.findChildViewById(rootView, id);
      if (hlineDK4 == null) {
        break missingId;
      }

      id = R.id.hlineLT2;
      View hlineLT2 = ViewBindings.findChildViewById(rootView, id);
      if (hlineLT2 == null) {
        break missingId;
      }

      id = R.id.hlineLT3;
      View hlineLT3 = ViewBindings.findChildViewById(rootView, id);
      if (hlineLT3 == null) {
        break missingId;
      }

      id = R.id.hlineLT5;
      View hlineLT5 = ViewBindings.findChildViewById(rootView, id);
      if (hlineLT5 == null) {
        break missingId;
      }

      id = R.id.hlineLT6;
      View hlineLT6 = ViewBindings.findChildViewById(rootView, id);
      if (hlineLT6 == null) {
        break missingId;
      }

      id = R.id.hlineLT8;
      View hlineLT8 = ViewBindings.findChildViewById(rootView, id);
      if (hlineLT8 == null) {
        break missingId;
      }

      id = R.id.hlineLT9;
      View hlineLT9 = ViewBindings.findChildViewById(rootView, id);
      if (hlineLT9 == null) {
        break missingId;
      }

      id = R.id.loadAnim;
      ProgressBar loadAnim = ViewBindings.findChildViewById(rootView, id);
      if (loadAnim == null) {
        break missingId;
      }

      id = R.id.loseView;
      ImageView loseView = ViewBindings.findChildViewById(rootView, id);
      if (loseView == null) {
        break missingId;
      }

      id = R.id.mediumButton;
      Button mediumButton = ViewBindings.findChildViewById(rootView, id);
      if (mediumButton == null) {
        break missingId;
      }

      id = R.id.mistakesHeader;
      TextView mistakesHeader = ViewBindings.findChildViewById(rootView, id);
      if (mistakesHeader == null) {
        break missingId;
      }

      id = R.id.mistakesValue;
      TextView mistakesValue = ViewBindings.findChildViewById(rootView, id);
      if (mistakesValue == null) {
        break missingId;
      }

      id = R.id.mpHeader;
      TextView mpHeader = ViewBindings.findChildViewById(rootView, id);
      if (mpHeader == null) {
        break missingId;
      }

      id = R.id.mpValue;
      TextView mpValue = ViewBindings.findChildViewById(rootView, id);
      if (mpValue == null) {
        break missingId;
      }

      id = R.id.msgLabel;
      TextView msgLabel = ViewBindings.findChildViewById(rootView, id);
      if (msgLabel == null) {
        break missingId;
      }

      id = R.id.notesButton;
      Button notesButton = ViewBindings.findChildViewById(rootView, id);
      if (notesButton == null) {
        break missingId;
      }

      // numberButtons and but1 through but9 are each looked up from rootView, not from inside
      // numberButtons, so bind does not check that the buttons are nested in this container.
      id = R.id.numberButtons;
      ConstraintLayout numberButtons = ViewBindings.findChildViewById(rootView, id);
      if (numberButtons == null) {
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

      id = R.id.themesButton;
      Button themesButton = ViewBindings.findChildViewById(rootView, id);
      if (themesButton == null) {
        break missingId;
      }

      id = R.id.timeHeader;
      TextView timeHeader = ViewBindings.findChildViewById(rootView, id);
      if (timeHeader == null) {
        break missingId;
      }

      id = R.id.timeValue;
      TextView timeValue = ViewBindings.findChildViewById(rootView, id);
      if (timeValue == null) {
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

      id = R.id.vline1;
      View vline1 = ViewBindings.findChildViewById(rootView, id);
      if (vline1 == null) {
        break missingId;
      }

      id = R.id.vlineDK2;
      View vlineDK2 = ViewBindings.findChildViewById(rootView, id);
      if (vlineDK2 == null) {
        break missingId;
      }

      id = R.id.vlineDK3;
      View vlineDK3 = ViewBindings.findChildViewById(rootView, id);
      if (vlineDK3 == null) {
        break missingId;
      }

      id = R.id.vlineDK4;
      View vlineDK4 = ViewBindings.findChildViewById(rootView, id);
      if (vlineDK4 == null) {
        break missingId;
      }

      id = R.id.vlineLT2;
      View vlineLT2 = ViewBindings.findChildViewById(rootView, id);
      if (vlineLT2 == null) {
        break missingId;
      }

      id = R.id.vlineLT3;
      View vlineLT3 = ViewBindings.findChildViewById(rootView, id);
      if (vlineLT3 == null) {
        break missingId;
      }

      id = R.id.vlineLT5;
      View vlineLT5 = ViewBindings.findChildViewById(rootView, id);
      if (vlineLT5 == null) {
        break missingId;
      }

      id = R.id.vlineLT6;
      View vlineLT6 = ViewBindings.findChildViewById(rootView, id);
      if (vlineLT6 == null) {
        break missingId;
      }

      id = R.id.vlineLT8;
      View vlineLT8 = ViewBindings.findChildViewById(rootView, id);
      if (vlineLT8 == null) {
        break missingId;
      }

      id = R.id.vlineLT9;
      View vlineLT9 = ViewBindings.findChildViewById(rootView, id);
      if (vlineLT9 == null) {
        break missingId;
      }

      // Reaching the return after this check means every required id was found.
      id = R.id.winView;
      ImageView winView = ViewBindings.findChildViewById(rootView, id);
      if (winView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. The root reaches the
      // constructor twice, once cast here as the stored root and once as gameWindow, so both
      // fields hold the same object.
      return new EgSudokuViewBinding((ConstraintLayout) rootView, bestScoreView, bgImage,
          botHudView, but1, but2, but3, but4, but5, but6, but7, but8, but9, difficultyView,
          easyButton, eraserButton, gameBoard, gameContent, gameOverView, gameWindow, gridBranding,
          gridContainer, gridLines, gridNumbers, hardButton, hline3, hlineDK1, hlineDK2, hlineDK4,
          hlineLT2, hlineLT3, hlineLT5, hlineLT6, hlineLT8, hlineLT9, loadAnim, loseView,
          mediumButton, mistakesHeader, mistakesValue, mpHeader, mpValue, msgLabel, notesButton,
          numberButtons, pauseButton, scoreHeader, scoreValue, themesButton, timeHeader, timeValue,
          topHudView, tut1Image, tut1Label, tutButton, tutorialInnerView, tutorialOuterView, vline1,
          vlineDK2, vlineDK3, vlineDK4, vlineLT2, vlineLT3, vlineLT5, vlineLT6, vlineLT8, vlineLT9,
          winView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message, and it throws Resources.NotFoundException if the id matches no
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a binding with a null field. The
    // message names only the first missing view, even when more are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
