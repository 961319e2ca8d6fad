/*
 * Wraps the eg_streak_cell layout in typed fields: inflate builds the view tree from that
 * resource, optionally attaches it, and passes the root to bind, which finds five required
 * children by ID and throws a NullPointerException naming the first one absent. All fields are
 * final and set only through bind, the sole caller of the private constructor.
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

public final class EgStreakCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout innerBg;

  @NonNull
  public final ConstraintLayout outerBg;

  @NonNull
  public final TextView streakDescr;

  @NonNull
  public final ImageView streakIcon;

  @NonNull
  public final TextView streakTitle;

  private EgStreakCellBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout innerBg,
      @NonNull ConstraintLayout outerBg, @NonNull TextView streakDescr,
      @NonNull ImageView streakIcon, @NonNull TextView streakTitle) {
    this.rootView = rootView;
    this.innerBg = innerBg;
    this.outerBg = outerBg;
    this.streakDescr = streakDescr;
    this.streakIcon = streakIcon;
    this.streakTitle = streakTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgStreakCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgStreakCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root's layout attributes, and attaching
    // is done by hand below, so passing true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.eg_streak_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgStreakCellBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that the first missing view can be reported.
    int id;
    // A failed lookup breaks out past the constructor with id still holding the missing view's ID;
    // checks run in a fixed order, so if innerBg and streakTitle are both absent, innerBg is the
    // one reported.
    missingId: {
      id = R.id.innerBg;
      ConstraintLayout innerBg = ViewBindings.findChildViewById(rootView, id);
      if (innerBg == null) {
        break missingId;
      }

      id = R.id.outerBg;
      ConstraintLayout outerBg = ViewBindings.findChildViewById(rootView, id);
      if (outerBg == null) {
        break missingId;
      }

      id = R.id.streakDescr;
      TextView streakDescr = ViewBindings.findChildViewById(rootView, id);
      if (streakDescr == null) {
        break missingId;
      }

      id = R.id.streakIcon;
      ImageView streakIcon = ViewBindings.findChildViewById(rootView, id);
      if (streakIcon == null) {
        break missingId;
      }

      id = R.id.streakTitle;
      TextView streakTitle = ViewBindings.findChildViewById(rootView, id);
      if (streakTitle == null) {
        break missingId;
      }

      // Binding a root that is not a ConstraintLayout throws ClassCastException here, even after
      // all five lookups succeed.
      return new EgStreakCellBinding((ConstraintLayout) rootView, innerBg, outerBg, streakDescr,
          streakIcon, streakTitle);
    }
    // The full resource name, of the form package:id/outerBg, makes the message readable instead
    // of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
