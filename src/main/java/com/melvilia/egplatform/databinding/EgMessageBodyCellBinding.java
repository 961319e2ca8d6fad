/*
 * Wraps the eg_message_body_cell layout, a ConstraintLayout root with one required TextView,
 * bodyLabel. inflate creates the tree and optionally attaches it, then bind finds the label or
 * throws, so callers never receive a binding with a null field.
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

public final class EgMessageBodyCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bodyLabel;

  private EgMessageBodyCellBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bodyLabel) {
    this.rootView = rootView;
    this.bodyLabel = bodyLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgMessageBodyCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgMessageBodyCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params here, and the view is added to it below only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.eg_message_body_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgMessageBodyCellBinding bind(@NonNull View rootView) {
    TextView bodyLabel = ViewBindings.findChildViewById(rootView, R.id.bodyLabel);
    // With a single required view there is no labeled block. The thrown message uses the resource
    // name, such as one ending in id/bodyLabel, rather than the raw integer.
    if (bodyLabel == null) {
      int missingId = R.id.bodyLabel;
      String missingIdName = rootView.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }

    return new EgMessageBodyCellBinding((ConstraintLayout) rootView, bodyLabel);
  }
}
