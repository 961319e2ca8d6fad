/*
 * Gives typed access to the views of the eg_pause_view layout, whose root must be an EGPauseView.
 * That root contains a close ImageButton, two Buttons, a header TextView and a RecyclerView.
 * inflate creates the layout and passes its root to bind. bind looks up each child by id in a
 * fixed order and stops at the first one missing, naming its resource in a NullPointerException.
 * Unlike the other layouts, getRoot here returns the EGPauseView type, so callers can use its own
 * members without casting.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;
import com.melvilia.egplatform.game.EGPauseView;

public final class EgPauseViewBinding implements ViewBinding {
  /**
   * Typed as EGPauseView rather than a framework layout, and returned as such by getRoot.
   */
  @NonNull
  private final EGPauseView rootView;

  @NonNull
  public final ImageButton butClosePause;

  @NonNull
  public final Button newGame;

  @NonNull
  public final RecyclerView pauseSwitches;

  @NonNull
  public final TextView pausedHeader;

  @NonNull
  public final Button quitGame;

  private EgPauseViewBinding(@NonNull EGPauseView rootView, @NonNull ImageButton butClosePause,
      @NonNull Button newGame, @NonNull RecyclerView pauseSwitches,
      @NonNull TextView pausedHeader, @NonNull Button quitGame) {
    this.rootView = rootView;
    this.butClosePause = butClosePause;
    this.newGame = newGame;
    this.pauseSwitches = pauseSwitches;
    this.pausedHeader = pausedHeader;
    this.quitGame = quitGame;
  }

  @Override
  @NonNull
  public EGPauseView getRoot() {
    return rootView;
  }

  @NonNull
  public static EgPauseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgPauseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching is left to the check
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.eg_pause_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgPauseViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its id.
    int id;
    missingId: {
      id = R.id.butClosePause;
      ImageButton butClosePause = ViewBindings.findChildViewById(rootView, id);
      if (butClosePause == null) {
        break missingId;
      }

      id = R.id.newGame;
      Button newGame = ViewBindings.findChildViewById(rootView, id);
      if (newGame == null) {
        break missingId;
      }

      id = R.id.pauseSwitches;
      RecyclerView pauseSwitches = ViewBindings.findChildViewById(rootView, id);
      if (pauseSwitches == null) {
        break missingId;
      }

      id = R.id.pausedHeader;
      TextView pausedHeader = ViewBindings.findChildViewById(rootView, id);
      if (pausedHeader == null) {
        break missingId;
      }

      id = R.id.quitGame;
      Button quitGame = ViewBindings.findChildViewById(rootView, id);
      if (quitGame == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not an EGPauseView. All five
      // children have been found by this point.
      return new EgPauseViewBinding((EGPauseView) rootView, butClosePause, newGame, pauseSwitches,
          pausedHeader, quitGame);
    }
    // id holds the first absent child in the lookup order butClosePause, newGame, pauseSwitches,
    // pausedHeader, quitGame. Its resource name completes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
