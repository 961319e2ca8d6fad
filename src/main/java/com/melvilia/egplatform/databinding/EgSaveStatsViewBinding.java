/*
 * Binds the eg_save_stats_view layout, whose root is itself an EGSaveStatsView. inflate builds the
 * tree and hands it to bind, which finds the one required descendant, loadAnim, and throws if it
 * is absent.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;
import com.melvilia.egplatform.game.EGSaveStatsView;

public final class EgSaveStatsViewBinding implements ViewBinding {
  @NonNull
  private final EGSaveStatsView rootView;

  @NonNull
  public final ProgressBar loadAnim;

  /**
   * Refers to the same object as rootView, since bind sets both from the one root view.
   */
  @NonNull
  public final EGSaveStatsView statsContainer;

  private EgSaveStatsViewBinding(@NonNull EGSaveStatsView rootView,
      @NonNull ProgressBar loadAnim, @NonNull EGSaveStatsView statsContainer) {
    this.rootView = rootView;
    this.loadAnim = loadAnim;
    this.statsContainer = statsContainer;
  }

  @Override
  @NonNull
  public EGSaveStatsView getRoot() {
    return rootView;
  }

  @NonNull
  public static EgSaveStatsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgSaveStatsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, then adds by hand, so inflate returns the new
    // root rather than the parent.
    View root = inflater.inflate(R.layout.eg_save_stats_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgSaveStatsViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the child view that is missing.
    int id;
    missingId: {
      id = R.id.loadAnim;
      ProgressBar loadAnim = ViewBindings.findChildViewById(rootView, id);
      if (loadAnim == null) {
        break missingId;
      }

      // The root itself fills statsContainer with no lookup, so no missing-id check applies to it.
      // A root of another class fails here with ClassCastException before anything is built.
      EGSaveStatsView statsContainer = (EGSaveStatsView) rootView;

      return new EgSaveStatsViewBinding((EGSaveStatsView) rootView, loadAnim, statsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
