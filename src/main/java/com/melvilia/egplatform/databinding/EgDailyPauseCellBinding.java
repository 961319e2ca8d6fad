/*
 * Binds the daily pause cell layout. inflate builds R.layout.eg_daily_pause_cell and hands the
 * root to bind, which finds boxView, line, starView, subtitle and title by ID and reuses the root
 * itself as pauseCell. The first ID not found ends binding with a NullPointerException naming it,
 * so no instance is returned with an absent view.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgDailyPauseCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView boxView;

  @NonNull
  public final View line;

  /**
   * Filled from the root rather than by ID, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout pauseCell;

  @NonNull
  public final ImageView starView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private EgDailyPauseCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView boxView,
      @NonNull View line, @NonNull ConstraintLayout pauseCell, @NonNull ImageView starView,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.boxView = boxView;
    this.line = line;
    this.pauseCell = pauseCell;
    this.starView = starView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgDailyPauseCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgDailyPauseCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching happens below; attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.eg_daily_pause_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgDailyPauseCellBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run boxView, line, starView, subtitle, title; if both line and title are absent, the
    // message names line.
    missingId: {
      id = R.id.boxView;
      ImageView boxView = ViewBindings.findChildViewById(rootView, id);
      if (boxView == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // Cast between the lookups: a root that is not a ConstraintLayout throws ClassCastException
      // here, after boxView and line were found.
      ConstraintLayout pauseCell = (ConstraintLayout) rootView;

      id = R.id.starView;
      ImageView starView = ViewBindings.findChildViewById(rootView, id);
      if (starView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new EgDailyPauseCellBinding((ConstraintLayout) rootView, boxView, line, pauseCell,
          starView, subtitle, title);
    }
    // id still holds the ID that came back null, expanded to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
