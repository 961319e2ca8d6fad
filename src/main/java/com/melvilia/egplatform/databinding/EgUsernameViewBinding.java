/*
 * Gives typed access to the views of the username entry screen layout. inflate turns the layout
 * into a view tree and passes its root to bind, which finds each required child by id and builds
 * the binding only when all of them are present. The root must be a ConstraintLayout, and the
 * binding's fields stay fixed once built.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgUsernameViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final ConstraintLayout errorView;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final TextView helpMsg;

  @NonNull
  public final Button leftButton;

  /**
   * Declared as a plain View, so a view of any type carrying this id in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final EditText textField;

  @NonNull
  public final ConstraintLayout topBar;

  /**
   * Private, so instances come only from bind, after every required view was found.
   */
  private EgUsernameViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errorMsg,
      @NonNull ConstraintLayout errorView, @NonNull TextView headerLabel,
      @NonNull TextView helpMsg, @NonNull Button leftButton, @NonNull View line,
      @NonNull EditText textField, @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.errorMsg = errorMsg;
    this.errorView = errorView;
    this.headerLabel = headerLabel;
    this.helpMsg = helpMsg;
    this.leftButton = leftButton;
    this.line = line;
    this.textField = textField;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgUsernameViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgUsernameViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back for bind; when attachToParent is
    // true, the root is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.eg_username_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgUsernameViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run from errorMsg to topBar and stop at the first null, so only one missing view is
    // ever reported even when several are absent.
    missingId: {
      id = R.id.errorMsg;
      TextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.errorView;
      ConstraintLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.headerLabel;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.helpMsg;
      TextView helpMsg = ViewBindings.findChildViewById(rootView, id);
      if (helpMsg == null) {
        break missingId;
      }

      id = R.id.leftButton;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.textField;
      EditText textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout, since nothing earlier checks its type.
      return new EgUsernameViewBinding((ConstraintLayout) rootView, errorMsg, errorView, headerLabel,
          helpMsg, leftButton, line, textField, topBar);
    }
    // For example, a layout without textField passes the first six lookups, breaks with id equal
    // to R.id.textField, and the message names that id as the package followed by :id/textField.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
