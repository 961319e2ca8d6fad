/*
 * Binds the eg_message_cta_cell layout to a typed reference to its one Button, ctaButton, under a
 * ConstraintLayout root. Both inflate overloads share one path into bind, which also accepts a
 * view inflated elsewhere. bind either returns a fully set binding or throws.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgMessageCtaCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button ctaButton;

  private EgMessageCtaCellBinding(@NonNull ConstraintLayout rootView, @NonNull Button ctaButton) {
    this.rootView = rootView;
    this.ctaButton = ctaButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgMessageCtaCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgMessageCtaCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching after inflation, rather than through the inflater, lets this method still return a
    // binding rooted at the cell and not at parent.
    View root = inflater.inflate(R.layout.eg_message_cta_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgMessageCtaCellBinding bind(@NonNull View rootView) {
    Button ctaButton = ViewBindings.findChildViewById(rootView, R.id.ctaButton);
    if (ctaButton == null) {
      int missingId = R.id.ctaButton;
      String missingIdName = rootView.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }

    // The lookup above does not check the root's type, so a root of another type raises
    // ClassCastException here even when ctaButton is found.
    return new EgMessageCtaCellBinding((ConstraintLayout) rootView, ctaButton);
  }
}
