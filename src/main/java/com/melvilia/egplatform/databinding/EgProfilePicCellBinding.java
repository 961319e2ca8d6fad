/*
 * Gives typed access to the one required child, buttonProfile, of the eg_profile_pic_cell layout.
 * inflate builds the layout and passes its root to bind, which looks up that child and throws a
 * NullPointerException naming the id if it is absent. The root must be a ConstraintLayout for the
 * cast to succeed.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgProfilePicCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonProfile;

  private EgProfilePicCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonProfile) {
    this.rootView = rootView;
    this.buttonProfile = buttonProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgProfilePicCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgProfilePicCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach even when attachToParent is true; addView below does that, and
    // a true value needs a non-null parent.
    View root = inflater.inflate(R.layout.eg_profile_pic_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgProfilePicCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      id = R.id.buttonProfile;
      ImageButton buttonProfile = ViewBindings.findChildViewById(rootView, id);
      if (buttonProfile == null) {
        break missingId;
      }

      return new EgProfilePicCellBinding((ConstraintLayout) rootView, buttonProfile);
    }
    // Reached only when buttonProfile is missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
