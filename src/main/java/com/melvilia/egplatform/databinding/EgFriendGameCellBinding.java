/*
 * Binds the eg_friend_game_cell layout's button, text view, Material card view and image to typed
 * fields, with a ConstraintLayout root returned by getRoot. inflate builds the tree and calls
 * bind. bind looks up the four children by ID in a fixed order and either returns a fully
 * populated instance or throws, naming the first ID not found.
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
import com.google.android.material.card.MaterialCardView;

public final class EgFriendGameCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button gameButton;

  @NonNull
  public final TextView gameName;

  /**
   * A MaterialCardView from the Material Components library, so the layout must use that class or
   * a subclass for this ID, or the lookup cast fails.
   */
  @NonNull
  public final MaterialCardView gamePic;

  /**
   * Shares the ID name icon with the friend cell binding; each bind searches only its own tree, so
   * the two do not clash.
   */
  @NonNull
  public final ImageView icon;

  private EgFriendGameCellBinding(@NonNull ConstraintLayout rootView, @NonNull Button gameButton,
      @NonNull TextView gameName, @NonNull MaterialCardView gamePic, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.gameButton = gameButton;
    this.gameName = gameName;
    this.gamePic = gamePic;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgFriendGameCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no container layout parameters and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgFriendGameCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.eg_friend_game_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgFriendGameCellBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.gameButton;
      Button gameButton = ViewBindings.findChildViewById(rootView, id);
      if (gameButton == null) {
        break missingId;
      }

      id = R.id.gameName;
      TextView gameName = ViewBindings.findChildViewById(rootView, id);
      if (gameName == null) {
        break missingId;
      }

      id = R.id.gamePic;
      // The result is cast to MaterialCardView; a plain view with this ID throws
      // ClassCastException instead of taking the missing-view path.
      MaterialCardView gamePic = ViewBindings.findChildViewById(rootView, id);
      if (gamePic == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new EgFriendGameCellBinding((ConstraintLayout) rootView, gameButton, gameName, gamePic,
          icon);
    }
    // Only a break gets here, leaving id at the failed lookup. For example, if gamePic is absent
    // but gameButton and gameName exist, the message names gamePic.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
