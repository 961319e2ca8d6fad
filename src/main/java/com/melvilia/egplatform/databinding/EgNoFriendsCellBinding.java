/*
 * Binds the eg_no_friends_cell layout's button, icon and text to final fields through the same
 * path as the other bindings: both inflate methods end in bind, which looks up the three children
 * by id and either builds the binding or throws.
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

public final class EgNoFriendsCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button butNoFriends;

  @NonNull
  public final ImageView noFriendsIcon;

  @NonNull
  public final TextView noFriendsText;

  private EgNoFriendsCellBinding(@NonNull ConstraintLayout rootView, @NonNull Button butNoFriends,
      @NonNull ImageView noFriendsIcon, @NonNull TextView noFriendsText) {
    this.rootView = rootView;
    this.butNoFriends = butNoFriends;
    this.noFriendsIcon = noFriendsIcon;
    this.noFriendsText = noFriendsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgNoFriendsCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgNoFriendsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the inflater returns the cell root rather than parent; adding it
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.eg_no_friends_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgNoFriendsCellBinding bind(@NonNull View rootView) {
    int id;
    // Each missing child breaks out of this block with id naming it; lookups run butNoFriends,
    // noFriendsIcon, noFriendsText, so the first absent one is reported.
    missingId: {
      id = R.id.butNoFriends;
      Button butNoFriends = ViewBindings.findChildViewById(rootView, id);
      if (butNoFriends == null) {
        break missingId;
      }

      id = R.id.noFriendsIcon;
      ImageView noFriendsIcon = ViewBindings.findChildViewById(rootView, id);
      if (noFriendsIcon == null) {
        break missingId;
      }

      id = R.id.noFriendsText;
      TextView noFriendsText = ViewBindings.findChildViewById(rootView, id);
      if (noFriendsText == null) {
        break missingId;
      }

      return new EgNoFriendsCellBinding((ConstraintLayout) rootView, butNoFriends, noFriendsIcon,
          noFriendsText);
    }
    // Turns the failing id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
