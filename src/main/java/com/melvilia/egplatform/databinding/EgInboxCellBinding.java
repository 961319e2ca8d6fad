/*
 * Binds one eg_inbox_cell row: two ImageViews, two TextViews, a Button and a plain View named
 * lineSeparator, all found under a ConstraintLayout root. bind resolves the six ids one after
 * another and stores them through the private constructor; inflate builds the row first and then
 * hands its root to bind. A row missing any of these views cannot be bound, because bind throws
 * instead of leaving a field null.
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

public final class EgInboxCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView friendlyDate;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as plain View, so bind accepts a view of any class under this id; only View methods are
   * available here without a cast.
   */
  @NonNull
  public final View lineSeparator;

  @NonNull
  public final Button messageButton;

  @NonNull
  public final TextView title;

  private EgInboxCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView chevron,
      @NonNull TextView friendlyDate, @NonNull ImageView icon, @NonNull View lineSeparator,
      @NonNull Button messageButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.friendlyDate = friendlyDate;
    this.icon = icon;
    this.lineSeparator = lineSeparator;
    this.messageButton = messageButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgInboxCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgInboxCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params because attachToRoot is false; root is
    // therefore the cell itself, which bind needs.
    View root = inflater.inflate(R.layout.eg_inbox_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgInboxCellBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.friendlyDate;
      TextView friendlyDate = ViewBindings.findChildViewById(rootView, id);
      if (friendlyDate == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.lineSeparator;
      // For example, a row with chevron, friendlyDate and icon but no lineSeparator fails here: id
      // is R.id.lineSeparator, and messageButton and title are never searched.
      View lineSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparator == null) {
        break missingId;
      }

      id = R.id.messageButton;
      Button messageButton = ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast comes after all six lookups, so a row whose root is not a ConstraintLayout
      // throws a ClassCastException only when every child is present.
      return new EgInboxCellBinding((ConstraintLayout) rootView, chevron, friendlyDate, icon,
          lineSeparator, messageButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
