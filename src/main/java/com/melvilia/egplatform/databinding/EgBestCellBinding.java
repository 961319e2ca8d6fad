/*
 * Binds the eg_best_cell layout to a background layout and a title/value pair of text views.
 * inflate creates the tree and passes its root to bind. bind finds the three children by ID in
 * order, then builds the binding, or throws a NullPointerException naming the first one missing.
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

public final class EgBestCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout outerBg;

  @NonNull
  public final TextView statTitle;

  @NonNull
  public final TextView statValue;

  private EgBestCellBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout outerBg,
      @NonNull TextView statTitle, @NonNull TextView statValue) {
    // Only assigns; non-null values are guaranteed by the lookups in bind.
    this.rootView = rootView;
    this.outerBg = outerBg;
    this.statTitle = statTitle;
    this.statValue = statValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgBestCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgBestCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root comes back itself; attaching, if requested, is a separate
    // addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.eg_best_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgBestCellBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it on the absent view. If statTitle is
    // missing, outerBg passes and the error names statTitle even when statValue exists.
    missingId: {
      id = R.id.outerBg;
      ConstraintLayout outerBg = ViewBindings.findChildViewById(rootView, id);
      if (outerBg == null) {
        break missingId;
      }

      id = R.id.statTitle;
      TextView statTitle = ViewBindings.findChildViewById(rootView, id);
      if (statTitle == null) {
        break missingId;
      }

      id = R.id.statValue;
      TextView statValue = ViewBindings.findChildViewById(rootView, id);
      if (statValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise the cast throws ClassCastException here.
      return new EgBestCellBinding((ConstraintLayout) rootView, outerBg, statTitle, statValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
