/*
 * Holds typed references to the views of the eg_level_view layout, whose root is an EGLevelView.
 * Either inflate overload builds the view tree and hands it to bind. bind looks up each required
 * child by id and fails on the first one absent, so every binding it returns has all its fields
 * set.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;
import com.melvilia.egplatform.game.EGLevelView;

public final class EgLevelViewBinding implements ViewBinding {
  /**
   * This is the same object as levelViewContainer, because bind casts the root rather than
   * searching for it.
   */
  @NonNull
  private final EGLevelView rootView;

  @NonNull
  public final TextView levelTitle;

  @NonNull
  public final TextView levelValue;

  @NonNull
  public final ConstraintLayout levelView;

  @NonNull
  public final EGLevelView levelViewContainer;

  private EgLevelViewBinding(@NonNull EGLevelView rootView, @NonNull TextView levelTitle,
      @NonNull TextView levelValue, @NonNull ConstraintLayout levelView,
      @NonNull EGLevelView levelViewContainer) {
    this.rootView = rootView;
    this.levelTitle = levelTitle;
    this.levelValue = levelValue;
    this.levelView = levelView;
    this.levelViewContainer = levelViewContainer;
  }

  @Override
  @NonNull
  public EGLevelView getRoot() {
    return rootView;
  }

  @NonNull
  public static EgLevelViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgLevelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params suit its type, and attaching happens
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.eg_level_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgLevelViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the first missing
    // view. For example, if levelTitle exists but levelValue does not, id ends as levelValue.
    missingId: {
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

      // The cast comes after the lookups, so a missing child is reported before a root that is not
      // an EGLevelView fails with ClassCastException.
      EGLevelView levelViewContainer = (EGLevelView) rootView;

      return new EgLevelViewBinding((EGLevelView) rootView, levelTitle, levelValue, levelView,
          levelViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
