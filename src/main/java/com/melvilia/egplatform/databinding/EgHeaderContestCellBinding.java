/*
 * Holds references into the eg_header_contest_cell layout: a ShapeableImageView, four TextViews
 * and a nested ConstraintLayout, outerBg, all found inside a ConstraintLayout root. Instances come
 * only from bind, called directly on an existing view or through inflate, which inflates the
 * layout first. bind checks the six ids one after another and stops at the first absent one with a
 * NullPointerException that names it. A root of any other class fails with a ClassCastException,
 * but only once all six views have been found.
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
import com.google.android.material.imageview.ShapeableImageView;

public final class EgHeaderContestCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView contestIcon;

  @NonNull
  public final TextView descrText;

  @NonNull
  public final TextView headerContestText;

  @NonNull
  public final TextView headerText;

  /**
   * A descendant found by id under the root, so it is a separate view from rootView even though
   * both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout outerBg;

  @NonNull
  public final TextView titleText;

  private EgHeaderContestCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView contestIcon, @NonNull TextView descrText,
      @NonNull TextView headerContestText, @NonNull TextView headerText,
      @NonNull ConstraintLayout outerBg, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contestIcon = contestIcon;
    this.descrText = descrText;
    this.headerContestText = headerContestText;
    this.headerText = headerText;
    this.outerBg = outerBg;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgHeaderContestCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgHeaderContestCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the cell's own root view; the parent only
    // shapes its layout params, and attaching is left to the check below.
    View root = inflater.inflate(R.layout.eg_header_contest_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgHeaderContestCellBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.contestIcon;
      ShapeableImageView contestIcon = ViewBindings.findChildViewById(rootView, id);
      if (contestIcon == null) {
        break missingId;
      }

      id = R.id.descrText;
      TextView descrText = ViewBindings.findChildViewById(rootView, id);
      if (descrText == null) {
        break missingId;
      }

      id = R.id.headerContestText;
      TextView headerContestText = ViewBindings.findChildViewById(rootView, id);
      // If both headerContestText and headerText were absent, only headerContestText would be
      // reported, since the block exits at the first failure.
      if (headerContestText == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.outerBg;
      ConstraintLayout outerBg = ViewBindings.findChildViewById(rootView, id);
      if (outerBg == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Only reached with all six views found; fields are filled in constructor parameter order,
      // so the argument order here must match it.
      return new EgHeaderContestCellBinding((ConstraintLayout) rootView, contestIcon, descrText,
          headerContestText, headerText, outerBg, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
