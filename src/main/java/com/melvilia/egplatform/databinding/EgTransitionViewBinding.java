/*
 * Wraps the eg_transition_view layout, whose root must be an EGLevelView, and exposes that root
 * through getRoot; inflate builds the tree and bind only casts it, with no child lookups.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvilia.egplatform.R;
import com.melvilia.egplatform.game.EGLevelView;

public final class EgTransitionViewBinding implements ViewBinding {
  @NonNull
  private final EGLevelView rootView;

  private EgTransitionViewBinding(@NonNull EGLevelView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EGLevelView getRoot() {
    return rootView;
  }

  @NonNull
  public static EgTransitionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgTransitionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params without attaching; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.eg_transition_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgTransitionViewBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView before the cast is reached; a root that is
    // not an EGLevelView fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EgTransitionViewBinding((EGLevelView) rootView);
  }
}
