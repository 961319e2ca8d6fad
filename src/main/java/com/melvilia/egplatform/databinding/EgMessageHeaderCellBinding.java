/*
 * Gives typed access to the eg_message_header_cell layout: two TextViews, friendlyDate and title,
 * and a plain View, lineSeparator, under a ConstraintLayout root. Inflation goes through bind,
 * which checks the three ids in that order. It throws a NullPointerException naming the first
 * absent one, so a returned binding never holds nulls.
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

public final class EgMessageHeaderCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView friendlyDate;

  /**
   * Typed only as View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View lineSeparator;

  @NonNull
  public final TextView title;

  private EgMessageHeaderCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView friendlyDate, @NonNull View lineSeparator, @NonNull TextView title) {
    this.rootView = rootView;
    this.friendlyDate = friendlyDate;
    this.lineSeparator = lineSeparator;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgMessageHeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgMessageHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are resolved against parent when one is given, and the addView below is
    // skipped when attachToParent is false.
    View root = inflater.inflate(R.layout.eg_message_header_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgMessageHeaderCellBinding bind(@NonNull View rootView) {
    int id;
    // If friendlyDate and title exist but lineSeparator does not, the break happens with id set to
    // R.id.lineSeparator, and title is never looked up.
    missingId: {
      id = R.id.friendlyDate;
      TextView friendlyDate = ViewBindings.findChildViewById(rootView, id);
      if (friendlyDate == null) {
        break missingId;
      }

      id = R.id.lineSeparator;
      View lineSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new EgMessageHeaderCellBinding((ConstraintLayout) rootView, friendlyDate,
          lineSeparator, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
