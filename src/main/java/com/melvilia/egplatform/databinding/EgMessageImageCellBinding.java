/*
 * Binds the eg_message_image_cell layout, a ConstraintLayout holding one required ImageView,
 * promoImage. Callers either inflate a new cell, optionally attaching it to parent, or pass an
 * already inflated root to bind. Both paths end in the same null check and cast.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgMessageImageCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView promoImage;

  private EgMessageImageCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView promoImage) {
    this.rootView = rootView;
    this.promoImage = promoImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgMessageImageCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgMessageImageCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching still lets the root take layout params suited to that
    // parent's type.
    View root = inflater.inflate(R.layout.eg_message_image_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgMessageImageCellBinding bind(@NonNull View rootView) {
    ImageView promoImage = ViewBindings.findChildViewById(rootView, R.id.promoImage);
    // Resolving the id to its resource name makes the failure read like id/promoImage instead of a
    // bare integer.
    if (promoImage == null) {
      int missingId = R.id.promoImage;
      String missingIdName = rootView.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }

    // ClassCastException results here if the root is not a ConstraintLayout.
    return new EgMessageImageCellBinding((ConstraintLayout) rootView, promoImage);
  }
}
