/*
 * Holds typed references to the views of the compare-stats layout so callers reach them without
 * repeated lookups. Instances come only from bind, which both inflate overloads call after
 * inflating R.layout.eg_compare_stats_view. bind looks up each child by ID in a fixed order, stops
 * at the first one not found, and throws a NullPointerException naming it. The root must be a
 * ConstraintLayout, because bind casts it, and that one object is exposed both through getRoot and
 * as compareStatsView. Every field is final, so a binding stays tied to the one view tree it was
 * built from.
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
import com.google.android.material.card.MaterialCardView;

public final class EgCompareStatsViewBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind sets it to the same object it also stores in
   * compareStatsView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds the view bind found under the R.id of the same name; being final, a
   * field cannot be repointed, so a new view tree needs a new bind call.
   */
  @NonNull
  public final RecyclerView achievementTable;

  @NonNull
  public final RecyclerView bestTable;

  @NonNull
  public final Button butAchievements;

  @NonNull
  public final Button butBests;

  @NonNull
  public final ImageButton butCloseStats;

  @NonNull
  public final Button butLeaders;

  @NonNull
  public final Button butStreaks;

  @NonNull
  public final TextView compareHeader;

  /**
   * Not looked up by ID: bind fills it by casting the root itself, so it and getRoot return the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout compareStatsView;

  @NonNull
  public final MaterialCardView friendPic;

  @NonNull
  public final ImageView friendProfilePic;

  @NonNull
  public final ConstraintLayout friendSection;

  @NonNull
  public final TextView friendname;

  @NonNull
  public final TextView friendpoints;

  @NonNull
  public final ImageView gameBg;

  @NonNull
  public final RecyclerView leaderTable;

  @NonNull
  public final ConstraintLayout leaderTableSection;

  @NonNull
  public final View lineAchievements;

  @NonNull
  public final View lineBests;

  @NonNull
  public final View lineLeaders;

  @NonNull
  public final View lineStreaks;

  @NonNull
  public final Button statPlayButton;

  @NonNull
  public final ConstraintLayout statTableSection;

  @NonNull
  public final RecyclerView streakTable;

  @NonNull
  public final ConstraintLayout transBg;

  @NonNull
  public final MaterialCardView userPic;

  @NonNull
  public final ImageView userProfilePic;

  @NonNull
  public final ConstraintLayout userSection;

  @NonNull
  public final TextView username;

  @NonNull
  public final TextView userpoints;

  /**
   * Private, so instances come only from bind, and only once every child lookup has returned a
   * non-null view.
   */
  private EgCompareStatsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView achievementTable, @NonNull RecyclerView bestTable,
      @NonNull Button butAchievements, @NonNull Button butBests,
      @NonNull ImageButton butCloseStats, @NonNull Button butLeaders,
      @NonNull Button butStreaks, @NonNull TextView compareHeader,
      @NonNull ConstraintLayout compareStatsView, @NonNull MaterialCardView friendPic,
      @NonNull ImageView friendProfilePic, @NonNull ConstraintLayout friendSection,
      @NonNull TextView friendname, @NonNull TextView friendpoints, @NonNull ImageView gameBg,
      @NonNull RecyclerView leaderTable, @NonNull ConstraintLayout leaderTableSection,
      @NonNull View lineAchievements, @NonNull View lineBests, @NonNull View lineLeaders,
      @NonNull View lineStreaks, @NonNull Button statPlayButton,
      @NonNull ConstraintLayout statTableSection, @NonNull RecyclerView streakTable,
      @NonNull ConstraintLayout transBg, @NonNull MaterialCardView userPic,
      @NonNull ImageView userProfilePic, @NonNull ConstraintLayout userSection,
      @NonNull TextView username, @NonNull TextView userpoints) {
    this.rootView = rootView;
    this.achievementTable = achievementTable;
    this.bestTable = bestTable;
    this.butAchievements = butAchievements;
    this.butBests = butBests;
    this.butCloseStats = butCloseStats;
    this.butLeaders = butLeaders;
    this.butStreaks = butStreaks;
    this.compareHeader = compareHeader;
    this.compareStatsView = compareStatsView;
    this.friendPic = friendPic;
    this.friendProfilePic = friendProfilePic;
    this.friendSection = friendSection;
    this.friendname = friendname;
    this.friendpoints = friendpoints;
    this.gameBg = gameBg;
    this.leaderTable = leaderTable;
    this.leaderTableSection = leaderTableSection;
    this.lineAchievements = lineAchievements;
    this.lineBests = lineBests;
    this.lineLeaders = lineLeaders;
    this.lineStreaks = lineStreaks;
    this.statPlayButton = statPlayButton;
    this.statTableSection = statTableSection;
    this.streakTable = streakTable;
    this.transBg = transBg;
    this.userPic = userPic;
    this.userProfilePic = userProfilePic;
    this.userSection = userSection;
    this.username = username;
    this.userpoints = userpoints;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the inflater has no parent to build the root's layout
   * params from; use the three-argument form when the view goes into a known container.
   */
  @NonNull
  public static EgCompareStatsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgCompareStatsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent, when given, only supplies layout params, and
    // attaching is done by hand below. With attachToParent true the parent must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.eg_compare_stats_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgCompareStatsViewBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it still holds the ID of the view that was
    // not found, for the message below.
    int id;
    // Each lookup either falls through to the next or breaks out of this labeled block to the
    // throw; only the path where every view is found reaches the return. Lookups run in the order
    // written, so when several views are absent the first is reported: with both bestTable and
    // userpoints gone, the message names bestTable.
    missingId: {
      id = R.id.achievementTable;
      // If the view under this ID is of another class, assigning the generic result to
      // RecyclerView throws ClassCastException rather than breaking out to the message.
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

      id = R.id.compareHeader;
      TextView compareHeader = ViewBindings.findChildViewById(rootView, id);
      if (compareHeader == null) {
        break missingId;
      }

      // The root is cast instead of looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only after the eight lookups above succeeded; a root lacking
      // achievementTable still fails with the NullPointerException first.
      ConstraintLayout compareStatsView = (ConstraintLayout) rootView;

      id = R.id.friendPic;
      MaterialCardView friendPic = ViewBindings.findChildViewById(rootView, id);
      if (friendPic == null) {
        break missingId;
      }

      id = R.id.friendProfilePic;
      ImageView friendProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (friendProfilePic == null) {
        break missingId;
      }

      id = R.id.friendSection;
      ConstraintLayout friendSection = ViewBindings.findChildViewById(rootView, id);
      if (friendSection == null) {
        break missingId;
      }

      id = R.id.friendname;
      TextView friendname = ViewBindings.findChildViewById(rootView, id);
      if (friendname == null) {
        break missingId;
      }

      id = R.id.friendpoints;
      TextView friendpoints = ViewBindings.findChildViewById(rootView, id);
      if (friendpoints == null) {
        break missingId;
      }

      id = R.id.gameBg;
      ImageView gameBg = ViewBindings.findChildViewById(rootView, id);
      if (gameBg == null) {
        break missingId;
      }

      id = R.id.leaderTable;
      RecyclerView leaderTable = ViewBindings.findChildViewById(rootView, id);
      if (leaderTable == null) {
        break missingId;
      }

      id = R.id.leaderTableSection;
      ConstraintLayout leaderTableSection = ViewBindings.findChildViewById(rootView, id);
      if (leaderTableSection == null) {
        break missingId;
      }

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

      id = R.id.statPlayButton;
      Button statPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (statPlayButton == null) {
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

      id = R.id.transBg;
      ConstraintLayout transBg = ViewBindings.findChildViewById(rootView, id);
      if (transBg == null) {
        break missingId;
      }

      id = R.id.userPic;
      MaterialCardView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      id = R.id.userProfilePic;
      ImageView userProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (userProfilePic == null) {
        break missingId;
      }

      id = R.id.userSection;
      ConstraintLayout userSection = ViewBindings.findChildViewById(rootView, id);
      if (userSection == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.userpoints;
      TextView userpoints = ViewBindings.findChildViewById(rootView, id);
      if (userpoints == null) {
        break missingId;
      }

      // The root is cast again for the private rootView field; it is the same object already held
      // in compareStatsView.
      return new EgCompareStatsViewBinding((ConstraintLayout) rootView, achievementTable,
          bestTable, butAchievements, butBests, butCloseStats, butLeaders, butStreaks,
          compareHeader, compareStatsView, friendPic, friendProfilePic, friendSection, friendname,
          friendpoints, gameBg, leaderTable, leaderTableSection, lineAchievements, lineBests,
          lineLeaders, lineStreaks, statPlayButton, statTableSection, streakTable, transBg, userPic,
          userProfilePic, userSection, username, userpoints);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name so the message
    // shows which view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with a null field, which keeps the @NonNull
    // annotations on every field true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
