/*
 * Binds the eg_game_title_view layout: a ConstraintLayout root holding play, stats and exit
 * buttons with their labels, a contest panel, a background image, a padding view and a nested
 * stats section. Both inflate overloads build the tree and pass its root to bind. bind looks up
 * the 18 required children in a fixed order and wraps the stats view in its own
 * EgStatsViewBinding. It builds the holder only when every child is found, so a missing child ends
 * bind with an exception naming the first absent id, and no partly filled instance can exist.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class EgGameTitleViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only View members such as visibility and layout params are available
   * without a cast.
   */
  @NonNull
  public final View botNavPadding;

  @NonNull
  public final Button contestButton;

  @NonNull
  public final TextView contestButtonText;

  @NonNull
  public final TextView contestDescription;

  /**
   * Typed as the Material ShapeableImageView, so its shape settings can be reached without a cast.
   */
  @NonNull
  public final ShapeableImageView contestIcon;

  @NonNull
  public final TextView contestTitle;

  @NonNull
  public final ConstraintLayout contestView;

  @NonNull
  public final ImageButton exitButton;

  @NonNull
  public final TextView exitLabel;

  @NonNull
  public final ImageView gameBg;

  @NonNull
  public final ConstraintLayout gameContent;

  @NonNull
  public final ConstraintLayout gradientView;

  @NonNull
  public final ConstraintLayout outerView;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final TextView playLabel;

  /**
   * Holds the nested binding for the included stats section instead of its View;
   * EgStatsViewBinding.bind builds it from the view with id R.id.stats.
   */
  @NonNull
  public final EgStatsViewBinding stats;

  @NonNull
  public final ImageButton statsButton;

  @NonNull
  public final TextView statsLabel;

  /**
   * Private: only bind calls it, and only after every lookup succeeded, so no argument is null
   * here.
   */
  private EgGameTitleViewBinding(@NonNull ConstraintLayout rootView, @NonNull View botNavPadding,
      @NonNull Button contestButton, @NonNull TextView contestButtonText,
      @NonNull TextView contestDescription, @NonNull ShapeableImageView contestIcon,
      @NonNull TextView contestTitle, @NonNull ConstraintLayout contestView,
      @NonNull ImageButton exitButton, @NonNull TextView exitLabel, @NonNull ImageView gameBg,
      @NonNull ConstraintLayout gameContent, @NonNull ConstraintLayout gradientView,
      @NonNull ConstraintLayout outerView, @NonNull ImageButton playButton,
      @NonNull TextView playLabel, @NonNull EgStatsViewBinding stats,
      @NonNull ImageButton statsButton, @NonNull TextView statsLabel) {
    this.rootView = rootView;
    this.botNavPadding = botNavPadding;
    this.contestButton = contestButton;
    this.contestButtonText = contestButtonText;
    this.contestDescription = contestDescription;
    this.contestIcon = contestIcon;
    this.contestTitle = contestTitle;
    this.contestView = contestView;
    this.exitButton = exitButton;
    this.exitLabel = exitLabel;
    this.gameBg = gameBg;
    this.gameContent = gameContent;
    this.gradientView = gradientView;
    this.outerView = outerView;
    this.playButton = playButton;
    this.playLabel = playLabel;
    this.stats = stats;
    this.statsButton = statsButton;
    this.statsLabel = statsLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgGameTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false even when attaching, so the binding wraps the
   * layout root rather than the parent; passing attachToParent true with a null parent fails at
   * addView.
   */
  @NonNull
  public static EgGameTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.eg_game_title_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first miss. For a tree lacking both gameBg and statsLabel, bind stops at
   * gameBg, the tenth lookup, and only that name appears in the message; statsLabel is never
   * checked.
   */
  @NonNull
  public static EgGameTitleViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.botNavPadding;
      View botNavPadding = ViewBindings.findChildViewById(rootView, id);
      if (botNavPadding == null) {
        break missingId;
      }

      id = R.id.contestButton;
      Button contestButton = ViewBindings.findChildViewById(rootView, id);
      if (contestButton == null) {
        break missingId;
      }

      id = R.id.contestButtonText;
      TextView contestButtonText = ViewBindings.findChildViewById(rootView, id);
      if (contestButtonText == null) {
        break missingId;
      }

      id = R.id.contestDescription;
      TextView contestDescription = ViewBindings.findChildViewById(rootView, id);
      if (contestDescription == null) {
        break missingId;
      }

      id = R.id.contestIcon;
      ShapeableImageView contestIcon = ViewBindings.findChildViewById(rootView, id);
      if (contestIcon == null) {
        break missingId;
      }

      id = R.id.contestTitle;
      TextView contestTitle = ViewBindings.findChildViewById(rootView, id);
      if (contestTitle == null) {
        break missingId;
      }

      id = R.id.contestView;
      ConstraintLayout contestView = ViewBindings.findChildViewById(rootView, id);
      if (contestView == null) {
        break missingId;
      }

      id = R.id.exitButton;
      ImageButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.exitLabel;
      TextView exitLabel = ViewBindings.findChildViewById(rootView, id);
      if (exitLabel == null) {
        break missingId;
      }

      id = R.id.gameBg;
      ImageView gameBg = ViewBindings.findChildViewById(rootView, id);
      if (gameBg == null) {
        break missingId;
      }

      id = R.id.gameContent;
      ConstraintLayout gameContent = ViewBindings.findChildViewById(rootView, id);
      if (gameContent == null) {
        break missingId;
      }

      id = R.id.gradientView;
      ConstraintLayout gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.outerView;
      ConstraintLayout outerView = ViewBindings.findChildViewById(rootView, id);
      if (outerView == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playLabel;
      TextView playLabel = ViewBindings.findChildViewById(rootView, id);
      if (playLabel == null) {
        break missingId;
      }

      // The null check comes before the nested bind, so a missing stats section is reported here
      // under R.id.stats rather than passed on as null.
      id = R.id.stats;
      View stats = ViewBindings.findChildViewById(rootView, id);
      if (stats == null) {
        break missingId;
      }
      EgStatsViewBinding binding_stats = EgStatsViewBinding.bind(stats);

      id = R.id.statsButton;
      ImageButton statsButton = ViewBindings.findChildViewById(rootView, id);
      if (statsButton == null) {
        break missingId;
      }

      id = R.id.statsLabel;
      TextView statsLabel = ViewBindings.findChildViewById(rootView, id);
      if (statsLabel == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type throws ClassCastException here, even
      // after all lookups passed.
      return new EgGameTitleViewBinding((ConstraintLayout) rootView, botNavPadding, contestButton,
          contestButtonText, contestDescription, contestIcon, contestTitle, contestView, exitButton,
          exitLabel, gameBg, gameContent, gradientView, outerView, playButton, playLabel,
          binding_stats, statsButton, statsLabel);
    }
    // getResourceName gives the package:type/entry form, for example ending in id/gameBg, and
    // throws Resources.NotFoundException if the id is not in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
