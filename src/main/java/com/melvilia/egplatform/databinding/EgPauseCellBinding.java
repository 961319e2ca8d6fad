/*
 * Gives typed access to the views of the eg_pause_cell layout: a plain View line, a SwitchCompat
 * and a TextView inside a ConstraintLayout root. inflate builds the layout and passes the root to
 * bind. bind resolves the children in order and throws with the name of the first missing id. The
 * root also serves as pauseCell.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgPauseCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout pauseCell;

  /**
   * Declared only as View, so any view class under this id is accepted; callers get no
   * widget-specific methods through it.
   */
  @NonNull
  public final View pauseLine;

  @NonNull
  public final SwitchCompat pauseSwitch;

  @NonNull
  public final TextView pausedText;

  private EgPauseCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout pauseCell, @NonNull View pauseLine,
      @NonNull SwitchCompat pauseSwitch, @NonNull TextView pausedText) {
    this.rootView = rootView;
    this.pauseCell = pauseCell;
    this.pauseLine = pauseLine;
    this.pauseSwitch = pauseSwitch;
    this.pausedText = pausedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgPauseCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgPauseCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.eg_pause_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgPauseCellBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its id.
    int id;
    missingId: {
      // The root is cast into pauseCell before any lookup, so pauseCell and rootView are one
      // instance, and a non-ConstraintLayout root fails here with ClassCastException.
      ConstraintLayout pauseCell = (ConstraintLayout) rootView;

      id = R.id.pauseLine;
      View pauseLine = ViewBindings.findChildViewById(rootView, id);
      if (pauseLine == null) {
        break missingId;
      }

      id = R.id.pauseSwitch;
      SwitchCompat pauseSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pauseSwitch == null) {
        break missingId;
      }

      id = R.id.pausedText;
      TextView pausedText = ViewBindings.findChildViewById(rootView, id);
      if (pausedText == null) {
        break missingId;
      }

      return new EgPauseCellBinding((ConstraintLayout) rootView, pauseCell, pauseLine, pauseSwitch,
          pausedText);
    }
    // Reached only after a break; id holds whichever of pauseLine, pauseSwitch or pausedText was
    // checked last and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
