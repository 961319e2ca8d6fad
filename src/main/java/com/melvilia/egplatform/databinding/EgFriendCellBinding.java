/*
 * Binds the four child views of the eg_friend_cell layout to typed fields on a ConstraintLayout
 * root: a button, two text views and an image. inflate builds the tree and calls bind, which looks
 * up each child by ID in order and throws NullPointerException naming the first one missing.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgFriendCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button friendButton;

  @NonNull
  public final TextView friendName;

  @NonNull
  public final TextView friendXP;

  @NonNull
  public final ImageView icon;

  /**
   * Private; bind calls it only after all four lookups returned non-null views.
   */
  private EgFriendCellBinding(@NonNull ConstraintLayout rootView, @NonNull Button friendButton,
      @NonNull TextView friendName, @NonNull TextView friendXP, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.friendButton = friendButton;
    this.friendName = friendName;
    this.friendXP = friendXP;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgFriendCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgFriendCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the cell's own root is returned; attaching, if
    // asked, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.eg_friend_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgFriendCellBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // id is assigned before the lookup so the code after the labeled block can report which ID
      // broke out.
      id = R.id.friendButton;
      Button friendButton = ViewBindings.findChildViewById(rootView, id);
      if (friendButton == null) {
        break missingId;
      }

      id = R.id.friendName;
      TextView friendName = ViewBindings.findChildViewById(rootView, id);
      if (friendName == null) {
        break missingId;
      }

      id = R.id.friendXP;
      TextView friendXP = ViewBindings.findChildViewById(rootView, id);
      if (friendXP == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new EgFriendCellBinding((ConstraintLayout) rootView, friendButton, friendName,
          friendXP, icon);
    }
    // Reached only via break; getResourceName turns the int ID into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
