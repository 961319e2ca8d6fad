/*
 * Binds a cell layout holding one TextView: inflate builds R.layout.eg_floword_cell, and bind
 * finds textItem under its ID and pairs it with the ConstraintLayout root.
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

public final class EgFlowordCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textItem;

  private EgFlowordCellBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textItem) {
    this.rootView = rootView;
    this.textItem = textItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgFlowordCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgFlowordCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.eg_floword_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgFlowordCellBinding bind(@NonNull View rootView) {
    // With a single view there is no labeled block; an absent textItem throws at once, with its
    // full resource name in the message.
    int id = R.id.textItem;
    TextView textItem = ViewBindings.findChildViewById(rootView, id);
    if (textItem == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The root cast comes after the lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException here.
    return new EgFlowordCellBinding((ConstraintLayout) rootView, textItem);
  }
}
