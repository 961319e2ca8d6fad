/*
 * Wraps the inflated eg_color_corral_view layout in one object that holds a typed, final reference
 * to its root ConstraintLayout and to 33 descendant views, each found by resource id. The inflate
 * overloads create the view tree and pass its root to bind. bind looks up every id in a fixed
 * order and builds the object only if all of them are found. Otherwise it throws an exception
 * naming the first id that was missing. Callers then reach each view through the public fields,
 * and reach the root through getRoot.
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

import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Implementing ViewBinding lets code that only knows the interface get the root through getRoot,
 * while code that knows this class reads the named fields directly.
 */
public final class EgColorCorralViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view object that was passed to
   * bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is fixed at bind time and never refreshed. If a view is later removed or
   * replaced in the hierarchy, the field still points at the old instance.
   */
  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ConstraintLayout botHudOuterView;

  @NonNull
  public final ConstraintLayout botHudView;

  @NonNull
  public final Button butPause;

  @NonNull
  public final Button butRestart;

  @NonNull
  public final Button butUndo;

  /**
   * Typed as KonfettiView from the konfetti xml library, so the layout must declare that class
   * under the confetti id. The lookup in bind casts to this type.
   */
  @NonNull
  public final KonfettiView confetti;

  @NonNull
  public final ImageView dropView;

  @NonNull
  public final ConstraintLayout fullEndView;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ConstraintLayout gameView;

  @NonNull
  public final ImageView helpPointer;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final ImageView levelCompleteView;

  @NonNull
  public final TextView levelHeader;

  @NonNull
  public final ConstraintLayout levelPanelText;

  @NonNull
  public final TextView levelPanelTitle;

  @NonNull
  public final TextView levelPanelValue;

  @NonNull
  public final TextView levelValue;

  @NonNull
  public final ConstraintLayout levelView;

  @NonNull
  public final ImageView shelf1View;

  @NonNull
  public final ImageView shelf2View;

  @NonNull
  public final ImageView shelf3View;

  @NonNull
  public final ConstraintLayout topHudOuterView;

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
   * Private, so bind is the only way to create an instance. bind calls this only after every
   * lookup has returned non-null, which is why all fields can be marked NonNull.
   */
  private EgColorCorralViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgImage,
      @NonNull ConstraintLayout botHudOuterView, @NonNull ConstraintLayout botHudView,
      @NonNull Button butPause, @NonNull Button butRestart, @NonNull Button butUndo,
      @NonNull KonfettiView confetti, @NonNull ImageView dropView,
      @NonNull ConstraintLayout fullEndView, @NonNull ConstraintLayout gameContent,
      @NonNull ConstraintLayout gameView, @NonNull ImageView helpPointer,
      @NonNull TextView helpText, @NonNull ImageView levelCompleteView,
      @NonNull TextView levelHeader, @NonNull ConstraintLayout levelPanelText,
      @NonNull TextView levelPanelTitle, @NonNull TextView levelPanelValue,
      @NonNull TextView levelValue, @NonNull ConstraintLayout levelView,
      @NonNull ImageView shelf1View, @NonNull ImageView shelf2View, @NonNull ImageView shelf3View,
      @NonNull ConstraintLayout topHudOuterView, @NonNull ConstraintLayout topHudView,
      @NonNull ImageView tut1Image, @NonNull TextView tut1Label, @NonNull ImageView tut2Image,
      @NonNull TextView tut2Label, @NonNull TextView tut3Label, @NonNull Button tutButton,
      @NonNull ConstraintLayout tutorialInnerView, @NonNull ConstraintLayout tutorialOuterView) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.botHudOuterView = botHudOuterView;
    this.botHudView = botHudView;
    this.butPause = butPause;
    this.butRestart = butRestart;
    this.butUndo = butUndo;
    this.confetti = confetti;
    this.dropView = dropView;
    this.fullEndView = fullEndView;
    this.gameContent = gameContent;
    this.gameView = gameView;
    this.helpPointer = helpPointer;
    this.helpText = helpText;
    this.levelCompleteView = levelCompleteView;
    this.levelHeader = levelHeader;
    this.levelPanelText = levelPanelText;
    this.levelPanelTitle = levelPanelTitle;
    this.levelPanelValue = levelPanelValue;
    this.levelValue = levelValue;
    this.levelView = levelView;
    this.shelf1View = shelf1View;
    this.shelf2View = shelf2View;
    this.shelf3View = shelf3View;
    this.topHudOuterView = topHudOuterView;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so LayoutInflater does not turn the root's layout attributes into
   * LayoutParams. The caller must attach the returned root itself.
   */
  @NonNull
  public static EgColorCorralViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used during inflation to build the root's LayoutParams. It is attached to only
   * when attachToParent is true. When attachToParent is true, parent must be non-null, because
   * addView is called on it directly.
   */
  @NonNull
  public static EgColorCorralViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the inflated root itself rather than
    // the parent. bind needs that root to search under.
    View root = inflater.inflate(R.layout.eg_color_corral_view, parent, false);
    // The view is added before bind runs. If bind then throws, the root stays attached to the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each call creates a new binding. Binding the same root twice gives two objects that share the
   * same view instances. Views are looked up in the order written below. The first one not found
   * ends the search, so ids after it are never checked.
   */
  @NonNull
  public static EgColorCorralViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    // A break out of this labeled block skips the return and lands on the throw after it. At that
    // point id still holds the last id that was tried, which is the missing one. For example, if
    // bgImage is found but botHudOuterView is not, id equals R.id.botHudOuterView when the break
    // runs, and the message names that resource.
    missingId: {
      id = R.id.bgImage;
      // findChildViewById searches the views below rootView, and its result is cast to the local's
      // declared type. A view that has the right id but the wrong class fails with
      // ClassCastException here instead of the NullPointerException below.
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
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

      id = R.id.butPause;
      Button butPause = ViewBindings.findChildViewById(rootView, id);
      if (butPause == null) {
        break missingId;
      }

      id = R.id.butRestart;
      Button butRestart = ViewBindings.findChildViewById(rootView, id);
      if (butRestart == null) {
        break missingId;
      }

      id = R.id.butUndo;
      Button butUndo = ViewBindings.findChildViewById(rootView, id);
      if (butUndo == null) {
        break missingId;
      }

      id = R.id.confetti;
      KonfettiView confetti = ViewBindings.findChildViewById(rootView, id);
      if (confetti == null) {
        break missingId;
      }

      id = R.id.dropView;
      ImageView dropView = ViewBindings.findChildViewById(rootView, id);
      if (dropView == null) {
        break missingId;
      }

      id = R.id.fullEndView;
      ConstraintLayout fullEndView = ViewBindings.findChildViewById(rootView, id);
      if (fullEndView == null) {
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

      id = R.id.helpPointer;
      ImageView helpPointer = ViewBindings.findChildViewById(rootView, id);
      if (helpPointer == null) {
        break missingId;
      }

      id = R.id.helpText;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.levelCompleteView;
      ImageView levelCompleteView = ViewBindings.findChildViewById(rootView, id);
      if (levelCompleteView == null) {
        break missingId;
      }

      id = R.id.levelHeader;
      TextView levelHeader = ViewBindings.findChildViewById(rootView, id);
      if (levelHeader == null) {
        break missingId;
      }

      id = R.id.levelPanelText;
      ConstraintLayout levelPanelText = ViewBindings.findChildViewById(rootView, id);
      if (levelPanelText == null) {
        break missingId;
      }

      id = R.id.levelPanelTitle;
      TextView levelPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (levelPanelTitle == null) {
        break missingId;
      }

      id = R.id.levelPanelValue;
      TextView levelPanelValue = ViewBindings.findChildViewById(rootView, id);
      if (levelPanelValue == null) {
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

      id = R.id.shelf1View;
      ImageView shelf1View = ViewBindings.findChildViewById(rootView, id);
      if (shelf1View == null) {
        break missingId;
      }

      id = R.id.shelf2View;
      ImageView shelf2View = ViewBindings.findChildViewById(rootView, id);
      if (shelf2View == null) {
        break missingId;
      }

      id = R.id.shelf3View;
      ImageView shelf3View = ViewBindings.findChildViewById(rootView, id);
      if (shelf3View == null) {
        break missingId;
      }

      id = R.id.topHudOuterView;
      ConstraintLayout topHudOuterView = ViewBindings.findChildViewById(rootView, id);
      if (topHudOuterView == null) {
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

      // Runs only after all 33 lookups succeed. The cast throws ClassCastException if bind was
      // given a root that is not a ConstraintLayout.
      return new EgColorCorralViewBinding((ConstraintLayout) rootView, bgImage, botHudOuterView,
          botHudView, butPause, butRestart, butUndo, confetti, dropView, fullEndView, gameContent,
          gameView, helpPointer, helpText, levelCompleteView, levelHeader, levelPanelText,
          levelPanelTitle, levelPanelValue, levelValue, levelView, shelf1View, shelf2View,
          shelf3View, topHudOuterView, topHudView, tut1Image, tut1Label, tut2Image, tut2Label,
          tut3Label, tutButton, tutorialInnerView, tutorialOuterView);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, so callers catching that type can
    // handle a layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
