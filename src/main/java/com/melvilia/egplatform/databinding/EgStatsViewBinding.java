/*
 * Binds the eighteen required children of the eg_stats_view layout to final fields on one object,
 * among them four RecyclerView fields, four buttons, an image button and four plain View fields.
 * Callers get an instance by inflating the layout through either inflate overload, or by passing
 * an inflated root to bind. bind looks up the children by id in field-name order and throws
 * NullPointerException naming the first one not found. Otherwise it hands them, with the root cast
 * to ConstraintLayout, to the private constructor. The object sets no adapters or listeners and
 * holds nothing beyond these references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

/**
 * All references are set once through the private constructor, so a caller holding an instance can
 * use any field without a null check.
 */
public final class EgStatsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four RecyclerView fields are only found here; nothing in this class gives them a layout
   * manager or adapter, so any content they show depends on what callers attach.
   */
  @NonNull
  public final RecyclerView achievementTable;

  @NonNull
  public final RecyclerView bestTable;

  @NonNull
  public final Button butAchievements;

  @NonNull
  public final Button butBests;

  /**
   * butCloseStats is an ImageButton while the other four but fields are Button, so the layout has
   * to give each id the matching view type or bind fails with ClassCastException.
   */
  @NonNull
  public final ImageButton butCloseStats;

  @NonNull
  public final Button butLeaders;

  @NonNull
  public final Button butStreaks;

  @NonNull
  public final TextView currentStreak;

  @NonNull
  public final RecyclerView leaderTable;

  /**
   * The four line fields are typed as plain View, so any view class in the layout satisfies them;
   * only their presence is checked.
   */
  @NonNull
  public final View lineAchievements;

  @NonNull
  public final View lineBests;

  @NonNull
  public final View lineLeaders;

  @NonNull
  public final View lineStreaks;

  @NonNull
  public final TextView statDescr;

  @NonNull
  public final ConstraintLayout statTableSection;

  @NonNull
  public final RecyclerView streakTable;

  @NonNull
  public final ImageView userPic;

  @NonNull
  public final TextView userPoints;

  /**
   * Parameter order has to match the call at the end of bind; several runs share one type, such as
   * the four View line arguments, so a swap compiles and binds the wrong view.
   */
  private EgStatsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView achievementTable, @NonNull RecyclerView bestTable,
      @NonNull Button butAchievements, @NonNull Button butBests,
      @NonNull ImageButton butCloseStats, @NonNull Button butLeaders, @NonNull Button butStreaks,
      @NonNull TextView currentStreak, @NonNull RecyclerView leaderTable,
      @NonNull View lineAchievements, @NonNull View lineBests, @NonNull View lineLeaders,
      @NonNull View lineStreaks, @NonNull TextView statDescr,
      @NonNull ConstraintLayout statTableSection, @NonNull RecyclerView streakTable,
      @NonNull ImageView userPic, @NonNull TextView userPoints) {
    this.rootView = rootView;
    this.achievementTable = achievementTable;
    this.bestTable = bestTable;
    this.butAchievements = butAchievements;
    this.butBests = butBests;
    this.butCloseStats = butCloseStats;
    this.butLeaders = butLeaders;
    this.butStreaks = butStreaks;
    this.currentStreak = currentStreak;
    this.leaderTable = leaderTable;
    this.lineAchievements = lineAchievements;
    this.lineBests = lineBests;
    this.lineLeaders = lineLeaders;
    this.lineStreaks = lineStreaks;
    this.statDescr = statDescr;
    this.statTableSection = statTableSection;
    this.streakTable = streakTable;
    this.userPic = userPic;
    this.userPoints = userPoints;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgStatsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams, and the view
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgStatsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout's own root, which bind
    // requires; the parent, when given, only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.eg_stats_view, parent, false);
    if (attachToParent) {
      // This step requires a non-null parent; the root is attached before bind runs, so it stays
      // attached if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgStatsViewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // id is declared outside the block so the throw below can report the last id tried.
    missingId: {
      id = R.id.achievementTable;
      RecyclerView achievementTable = ViewBindings.findChildViewById(rootView, id);
      if (achievementTable == null) {
        break missingId;
      }

      id = R.id.bestTable;
      RecyclerView bestTable = ViewBindings.findChildViewById(rootView, id);
      if (bestTable == null) {
        break missingId;
      }

      id = R.id.butAchievements;
      Button butAchievements = ViewBindings.findChildViewById(rootView, id);
      if (butAchievements == null) {
        break missingId;
      }

      id = R.id.butBests;
      Button butBests = ViewBindings.findChildViewById(rootView, id);
      if (butBests == null) {
        break missingId;
      }

      id = R.id.butCloseStats;
      ImageButton butCloseStats = ViewBindings.findChildViewById(rootView, id);
      if (butCloseStats == null) {
        break missingId;
      }

      id = R.id.butLeaders;
      Button butLeaders = ViewBindings.findChildViewById(rootView, id);
      if (butLeaders == null) {
        break missingId;
      }

      id = R.id.butStreaks;
      Button butStreaks = ViewBindings.findChildViewById(rootView, id);
      if (butStreaks == null) {
        break missingId;
      }

      id = R.id.currentStreak;
      TextView currentStreak = ViewBindings.findChildViewById(rootView, id);
      if (currentStreak == null) {
        break missingId;
      }

      id = R.id.leaderTable;
      RecyclerView leaderTable = ViewBindings.findChildViewById(rootView, id);
      if (leaderTable == null) {
        break missingId;
      }

      // If lineAchievements is missing, id is R.id.lineAchievements at the break, and the
      // remaining eight lookups, from lineBests through userPoints, never run.
      id = R.id.lineAchievements;
      View lineAchievements = ViewBindings.findChildViewById(rootView, id);
      if (lineAchievements == null) {
        break missingId;
      }

      id = R.id.lineBests;
      View lineBests = ViewBindings.findChildViewById(rootView, id);
      if (lineBests == null) {
        break missingId;
      }

      id = R.id.lineLeaders;
      View lineLeaders = ViewBindings.findChildViewById(rootView, id);
      if (lineLeaders == null) {
        break missingId;
      }

      id = R.id.lineStreaks;
      View lineStreaks = ViewBindings.findChildViewById(rootView, id);
      if (lineStreaks == null) {
        break missingId;
      }

      id = R.id.statDescr;
      TextView statDescr = ViewBindings.findChildViewById(rootView, id);
      if (statDescr == null) {
        break missingId;
      }

      id = R.id.statTableSection;
      ConstraintLayout statTableSection = ViewBindings.findChildViewById(rootView, id);
      if (statTableSection == null) {
        break missingId;
      }

      id = R.id.streakTable;
      RecyclerView streakTable = ViewBindings.findChildViewById(rootView, id);
      if (streakTable == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      id = R.id.userPoints;
      TextView userPoints = ViewBindings.findChildViewById(rootView, id);
      if (userPoints == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the cast to ConstraintLayout can still
      // throw ClassCastException for a root of another type.
      return new EgStatsViewBinding((ConstraintLayout) rootView, achievementTable, bestTable,
          butAchievements, butBests, butCloseStats, butLeaders, butStreaks, currentStreak,
          leaderTable, lineAchievements, lineBests, lineLeaders, lineStreaks, statDescr,
          statTableSection, streakTable, userPic, userPoints);
    }
    // getResourceName gives the package:type/entry form of the failed id, so the exception text
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
