/*
 * Wraps the inflated eg_compare_cell layout in an object with typed references to its root
 * ConstraintLayout and four descendant views: three TextViews and an inner ConstraintLayout.
 * inflate creates the view tree and hands its root to bind. bind either returns a binding with
 * every field non-null or throws an exception naming the first id it could not find.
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

public final class EgCompareCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView myValue;

  @NonNull
  public final ConstraintLayout outerBg;

  @NonNull
  public final TextView theirValue;

  @NonNull
  public final TextView titleHeader;

  /**
   * Private, so bind is the only place that creates an instance, and it does so only after all
   * four lookups have succeeded.
   */
  private EgCompareCellBinding(@NonNull ConstraintLayout rootView, @NonNull TextView myValue,
      @NonNull ConstraintLayout outerBg, @NonNull TextView theirValue,
      @NonNull TextView titleHeader) {
    this.rootView = rootView;
    this.myValue = myValue;
    this.outerBg = outerBg;
    this.theirValue = theirValue;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgCompareCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgCompareCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.eg_compare_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up myValue, outerBg, theirValue and titleHeader in that order. The first null result
   * breaks out with id still set to that view's id. For example, if theirValue is missing,
   * titleHeader is never looked up, and the message names theirValue.
   */
  @NonNull
  public static EgCompareCellBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.myValue;
      TextView myValue = ViewBindings.findChildViewById(rootView, id);
      if (myValue == null) {
        break missingId;
      }

      id = R.id.outerBg;
      ConstraintLayout outerBg = ViewBindings.findChildViewById(rootView, id);
      if (outerBg == null) {
        break missingId;
      }

      id = R.id.theirValue;
      TextView theirValue = ViewBindings.findChildViewById(rootView, id);
      if (theirValue == null) {
        break missingId;
      }

      id = R.id.titleHeader;
      TextView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      // Reached only when all four views were found. The cast throws ClassCastException if the
      // root passed in is not a ConstraintLayout.
      return new EgCompareCellBinding((ConstraintLayout) rootView, myValue, outerBg, theirValue,
          titleHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
