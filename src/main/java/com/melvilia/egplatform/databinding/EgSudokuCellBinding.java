/*
 * Wraps the eg_sudoku_cell layout in typed fields along the same path as the streak cell binding:
 * inflate builds the tree, optionally attaches it, then bind finds twelve required children by ID
 * and throws a NullPointerException naming the first one missing. The instance keeps the root
 * ConstraintLayout, a plain View bg, a Button, the nine TextViews lbl1 to lbl9 and lblNum.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgSudokuCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so bind accepts any view carrying this ID, and callers get no subclass
   * methods without a cast.
   */
  @NonNull
  public final View bg;

  @NonNull
  public final Button cellButton;

  @NonNull
  public final TextView lbl1;

  @NonNull
  public final TextView lbl2;

  @NonNull
  public final TextView lbl3;

  @NonNull
  public final TextView lbl4;

  @NonNull
  public final TextView lbl5;

  @NonNull
  public final TextView lbl6;

  @NonNull
  public final TextView lbl7;

  @NonNull
  public final TextView lbl8;

  @NonNull
  public final TextView lbl9;

  @NonNull
  public final TextView lblNum;

  private EgSudokuCellBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull Button cellButton, @NonNull TextView lbl1, @NonNull TextView lbl2,
      @NonNull TextView lbl3, @NonNull TextView lbl4, @NonNull TextView lbl5,
      @NonNull TextView lbl6, @NonNull TextView lbl7, @NonNull TextView lbl8,
      @NonNull TextView lbl9, @NonNull TextView lblNum) {
    this.rootView = rootView;
    this.bg = bg;
    this.cellButton = cellButton;
    this.lbl1 = lbl1;
    this.lbl2 = lbl2;
    this.lbl3 = lbl3;
    this.lbl4 = lbl4;
    this.lbl5 = lbl5;
    this.lbl6 = lbl6;
    this.lbl7 = lbl7;
    this.lbl8 = lbl8;
    this.lbl9 = lbl9;
    this.lblNum = lblNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgSudokuCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's own layout attributes are not turned into layout parameters,
    // and the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgSudokuCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent only supplies layout
    // parameters, and because addView is called by hand below, passing true with a null parent
    // throws.
    View root = inflater.inflate(R.layout.eg_sudoku_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgSudokuCellBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that the first missing view can be reported.
    int id;
    // On any null lookup the break skips the constructor, leaving id set to the ID that failed; if
    // lbl4 and lblNum are both absent, the lbl4 check runs first and its ID is the one reported.
    missingId: {
      id = R.id.bg;
      // findChildViewById searches below rootView, not rootView itself, so each of the twelve
      // views may sit at any depth under the root.
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.cellButton;
      Button cellButton = ViewBindings.findChildViewById(rootView, id);
      if (cellButton == null) {
        break missingId;
      }

      id = R.id.lbl1;
      TextView lbl1 = ViewBindings.findChildViewById(rootView, id);
      if (lbl1 == null) {
        break missingId;
      }

      id = R.id.lbl2;
      TextView lbl2 = ViewBindings.findChildViewById(rootView, id);
      if (lbl2 == null) {
        break missingId;
      }

      id = R.id.lbl3;
      TextView lbl3 = ViewBindings.findChildViewById(rootView, id);
      if (lbl3 == null) {
        break missingId;
      }

      id = R.id.lbl4;
      TextView lbl4 = ViewBindings.findChildViewById(rootView, id);
      if (lbl4 == null) {
        break missingId;
      }

      id = R.id.lbl5;
      TextView lbl5 = ViewBindings.findChildViewById(rootView, id);
      if (lbl5 == null) {
        break missingId;
      }

      id = R.id.lbl6;
      TextView lbl6 = ViewBindings.findChildViewById(rootView, id);
      if (lbl6 == null) {
        break missingId;
      }

      id = R.id.lbl7;
      TextView lbl7 = ViewBindings.findChildViewById(rootView, id);
      if (lbl7 == null) {
        break missingId;
      }

      id = R.id.lbl8;
      TextView lbl8 = ViewBindings.findChildViewById(rootView, id);
      if (lbl8 == null) {
        break missingId;
      }

      id = R.id.lbl9;
      TextView lbl9 = ViewBindings.findChildViewById(rootView, id);
      if (lbl9 == null) {
        break missingId;
      }

      id = R.id.lblNum;
      TextView lblNum = ViewBindings.findChildViewById(rootView, id);
      if (lblNum == null) {
        break missingId;
      }

      // The unchecked cast means a root that is not a ConstraintLayout fails with
      // ClassCastException after all twelve lookups succeed.
      return new EgSudokuCellBinding((ConstraintLayout) rootView, bg, cellButton, lbl1, lbl2, lbl3,
          lbl4, lbl5, lbl6, lbl7, lbl8, lbl9, lblNum);
    }
    // The resource name gives the message a readable identifier such as package:id/cellButton
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
