/*
 * Binds the eg_achievement_cell layout to typed view references. Either inflate overload builds
 * the view tree and passes its root to bind, or a caller hands bind a view it already has. bind
 * looks up eight required children by ID and gives them, with the root, to the private
 * constructor. Once construction finishes, every field is set and non-null; if a child is missing,
 * construction stops with a NullPointerException that names its resource.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgAchievementCellBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout achBar;

  @NonNull
  public final ImageView achIcon;

  @NonNull
  public final ConstraintLayout achMeter;

  @NonNull
  public final TextView achProgress;

  @NonNull
  public final TextView achTitle;

  @NonNull
  public final TextView achXPReward;

  @NonNull
  public final ConstraintLayout innerBg;

  @NonNull
  public final ConstraintLayout outerBg;

  private EgAchievementCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout achBar, @NonNull ImageView achIcon,
      @NonNull ConstraintLayout achMeter, @NonNull TextView achProgress,
      @NonNull TextView achTitle, @NonNull TextView achXPReward,
      @NonNull ConstraintLayout innerBg, @NonNull ConstraintLayout outerBg) {
    // Only stores the arguments; bind has already rejected any null lookup before this constructor
    // can be reached.
    this.rootView = rootView;
    this.achBar = achBar;
    this.achIcon = achIcon;
    this.achMeter = achMeter;
    this.achProgress = achProgress;
    this.achTitle = achTitle;
    this.achXPReward = achXPReward;
    this.innerBg = innerBg;
    this.outerBg = outerBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgAchievementCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's layout_ attributes against,
    // so the caller must attach the root and supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgAchievementCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so parent only serves to build the root's layout params; attaching
    // is done by the explicit addView below, and bind runs on the same root either way.
    View root = inflater.inflate(R.layout.eg_achievement_cell, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgAchievementCellBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each step stores the ID before looking it up, so after a break, id holds the one not found.
    // For example, if achMeter is absent, achBar and achIcon pass, id is R.id.achMeter, and that
    // name goes into the message. Only the first missing view in this order is reported.
    missingId: {
      id = R.id.achBar;
      ConstraintLayout achBar = ViewBindings.findChildViewById(rootView, id);
      if (achBar == null) {
        break missingId;
      }

      id = R.id.achIcon;
      ImageView achIcon = ViewBindings.findChildViewById(rootView, id);
      if (achIcon == null) {
        break missingId;
      }

      id = R.id.achMeter;
      ConstraintLayout achMeter = ViewBindings.findChildViewById(rootView, id);
      if (achMeter == null) {
        break missingId;
      }

      id = R.id.achProgress;
      TextView achProgress = ViewBindings.findChildViewById(rootView, id);
      if (achProgress == null) {
        break missingId;
      }

      id = R.id.achTitle;
      TextView achTitle = ViewBindings.findChildViewById(rootView, id);
      if (achTitle == null) {
        break missingId;
      }

      id = R.id.achXPReward;
      TextView achXPReward = ViewBindings.findChildViewById(rootView, id);
      if (achXPReward == null) {
        break missingId;
      }

      id = R.id.innerBg;
      ConstraintLayout innerBg = ViewBindings.findChildViewById(rootView, id);
      if (innerBg == null) {
        break missingId;
      }

      id = R.id.outerBg;
      ConstraintLayout outerBg = ViewBindings.findChildViewById(rootView, id);
      if (outerBg == null) {
        break missingId;
      }

      // The cast assumes the supplied root is a ConstraintLayout; any other root type fails here
      // with ClassCastException rather than the missing-view error.
      return new EgAchievementCellBinding((ConstraintLayout) rootView, achBar, achIcon, achMeter,
          achProgress, achTitle, achXPReward, innerBg, outerBg);
    }
    // Reached only through a break; turns the numeric ID into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
