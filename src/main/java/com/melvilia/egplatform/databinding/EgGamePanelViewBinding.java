/*
 * Binds the eg_game_panel_view layout, whose root is itself an EGGamePanelView, and exposes its
 * two ImageView children plus the root under a second typed name. inflate builds the tree, and
 * bind checks both children before building the holder, so every field is non-null.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;
import com.melvilia.egplatform.game.EGGamePanelView;

public final class EgGamePanelViewBinding implements ViewBinding {
  @NonNull
  private final EGGamePanelView rootView;

  @NonNull
  public final ImageView bestScoreView;

  @NonNull
  public final ImageView gamePanelView;

  /**
   * Same object as rootView: bind does not look it up but casts the root, so this field gives
   * public access to what getRoot returns.
   */
  @NonNull
  public final EGGamePanelView gamePanelViewContainer;

  private EgGamePanelViewBinding(@NonNull EGGamePanelView rootView,
      @NonNull ImageView bestScoreView, @NonNull ImageView gamePanelView,
      @NonNull EGGamePanelView gamePanelViewContainer) {
    this.rootView = rootView;
    this.bestScoreView = bestScoreView;
    this.gamePanelView = gamePanelView;
    this.gamePanelViewContainer = gamePanelViewContainer;
  }

  @Override
  @NonNull
  public EGGamePanelView getRoot() {
    return rootView;
  }

  @NonNull
  public static EgGamePanelViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgGamePanelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching happens afterwards only when asked for, and
    // that needs a non-null parent.
    View root = inflater.inflate(R.layout.eg_game_panel_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgGamePanelViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.bestScoreView;
      ImageView bestScoreView = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreView == null) {
        break missingId;
      }

      id = R.id.gamePanelView;
      ImageView gamePanelView = ViewBindings.findChildViewById(rootView, id);
      if (gamePanelView == null) {
        break missingId;
      }

      // Throws ClassCastException when bind is given a root that is not an EGGamePanelView.
      EGGamePanelView gamePanelViewContainer = (EGGamePanelView) rootView;

      return new EgGamePanelViewBinding((EGGamePanelView) rootView, bestScoreView, gamePanelView,
          gamePanelViewContainer);
    }
    // Only bestScoreView or gamePanelView can be named here, whichever is missing first in lookup
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
