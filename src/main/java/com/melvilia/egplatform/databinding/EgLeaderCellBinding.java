/*
 * Binds one eg_leader_cell row: a MaterialCardView userPic, two ImageViews, two TextViews and a
 * nested ConstraintLayout outerBg, all under a ConstraintLayout root. inflate inflates the row and
 * passes its root to bind. bind then finds the six views in turn and builds the binding through
 * the private constructor, or throws a NullPointerException naming the first missing id.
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
import com.google.android.material.card.MaterialCardView;

public final class EgLeaderCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView defaultPic;

  @NonNull
  public final ConstraintLayout outerBg;

  @NonNull
  public final TextView scoreValue;

  /**
   * findChildViewById returns a generic view, and the unchecked result is cast on assignment in
   * bind, so the view under this id must be a MaterialCardView or a subclass, or bind throws a
   * ClassCastException there.
   */
  @NonNull
  public final MaterialCardView userPic;

  @NonNull
  public final ImageView userProfilePic;

  @NonNull
  public final TextView userTitle;

  private EgLeaderCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView defaultPic,
      @NonNull ConstraintLayout outerBg, @NonNull TextView scoreValue,
      @NonNull MaterialCardView userPic, @NonNull ImageView userProfilePic,
      @NonNull TextView userTitle) {
    this.rootView = rootView;
    this.defaultPic = defaultPic;
    this.outerBg = outerBg;
    this.scoreValue = scoreValue;
    this.userPic = userPic;
    this.userProfilePic = userProfilePic;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgLeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgLeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned root is the row itself, which is what bind expects; the
    // parent only supplies layout params, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.eg_leader_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgLeaderCellBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.defaultPic;
      ImageView defaultPic = ViewBindings.findChildViewById(rootView, id);
      if (defaultPic == null) {
        break missingId;
      }

      id = R.id.outerBg;
      ConstraintLayout outerBg = ViewBindings.findChildViewById(rootView, id);
      if (outerBg == null) {
        break missingId;
      }

      id = R.id.scoreValue;
      TextView scoreValue = ViewBindings.findChildViewById(rootView, id);
      if (scoreValue == null) {
        break missingId;
      }

      id = R.id.userPic;
      // For example, a row whose userPic is missing fails here with id equal to R.id.userPic;
      // userProfilePic and userTitle are never searched.
      MaterialCardView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      id = R.id.userProfilePic;
      ImageView userProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (userProfilePic == null) {
        break missingId;
      }

      id = R.id.userTitle;
      TextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      // Built only when all six views were found; the root cast runs last and fails for a root
      // that is not a ConstraintLayout.
      return new EgLeaderCellBinding((ConstraintLayout) rootView, defaultPic, outerBg, scoreValue,
          userPic, userProfilePic, userTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
