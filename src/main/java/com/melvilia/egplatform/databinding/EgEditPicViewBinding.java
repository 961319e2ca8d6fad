/*
 * Binds the edit-picture layout. inflate builds R.layout.eg_edit_pic_view and calls bind, which
 * finds butClose, collectionView and headerLabel by ID and wraps them with the ConstraintLayout
 * root. An ID that is not found ends bind with a NullPointerException naming the first absent one
 * in that order.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgEditPicViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton butClose;

  @NonNull
  public final RecyclerView collectionView;

  @NonNull
  public final TextView headerLabel;

  private EgEditPicViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton butClose,
      @NonNull RecyclerView collectionView, @NonNull TextView headerLabel) {
    this.rootView = rootView;
    this.butClose = butClose;
    this.collectionView = collectionView;
    this.headerLabel = headerLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgEditPicViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgEditPicViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the binding, not the inflater, does any attaching; a non-null
    // parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.eg_edit_pic_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgEditPicViewBinding bind(@NonNull View rootView) {
    int id;
    // With butClose found but collectionView and headerLabel both absent, id holds
    // collectionView's ID at the break, so the message names collectionView.
    missingId: {
      id = R.id.butClose;
      ImageButton butClose = ViewBindings.findChildViewById(rootView, id);
      if (butClose == null) {
        break missingId;
      }

      id = R.id.collectionView;
      RecyclerView collectionView = ViewBindings.findChildViewById(rootView, id);
      if (collectionView == null) {
        break missingId;
      }

      id = R.id.headerLabel;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups, so a root of another type passes
      // every lookup before throwing ClassCastException.
      return new EgEditPicViewBinding((ConstraintLayout) rootView, butClose, collectionView,
          headerLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
