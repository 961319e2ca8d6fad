/*
 * Looks up every view of the eg_friends_view layout once and keeps each in a typed final field.
 * Callers can then reach the friends screen's buttons, tables, badges, labels and the nested
 * compare-stats section without repeating id searches. Both inflate overloads build the view tree
 * and hand its root to bind. bind searches 28 ids in a fixed order and builds the holder only when
 * all of them are found. An instance can therefore exist only with every field non-null; a missing
 * id ends bind with an exception that names it.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Every field is final and is set only by the private constructor, which only bind calls, so a
 * holder never changes after it is built.
 */
public final class EgFriendsViewBinding implements ViewBinding {
  /**
   * Holds the root that bind received; bind casts it to ConstraintLayout, so a root of any other
   * type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addFriendDefaultPic;

  @NonNull
  public final MaterialCardView addFriendIcon;

  @NonNull
  public final TextView addFriendTitle;

  @NonNull
  public final ConstraintLayout addFriendView;

  @NonNull
  public final ConstraintLayout bottomTray;

  /**
   * Holds the nested binding for the included section rather than its View.
   * EgCompareStatsViewBinding.bind builds it from the view found under R.id.compareStats, and that
   * section's own views are reached through it.
   */
  @NonNull
  public final EgCompareStatsViewBinding compareStats;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView editPhoto;

  @NonNull
  public final Button friendButton;

  @NonNull
  public final ConstraintLayout friendGamesSectionView;

  @NonNull
  public final RecyclerView friendGamesTable;

  @NonNull
  public final TextView friendsBadge;

  @NonNull
  public final ImageButton friendsButton;

  @NonNull
  public final ConstraintLayout friendsSectionView;

  @NonNull
  public final RecyclerView friendsTable;

  @NonNull
  public final ImageButton gamesButton;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final ImageButton homeButton;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final TextView messagesBadge;

  @NonNull
  public final ImageButton messagesButton;

  @NonNull
  public final ConstraintLayout outerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final ImageView userPic;

  @NonNull
  public final TextView userPoints;

  @NonNull
  public final TextView username;

  @NonNull
  public final TextView versionText;

  /**
   * Private, so bind is the only way in, and bind calls it only after every lookup has succeeded;
   * it stores references and does no checks of its own.
   */
  private EgFriendsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addFriendDefaultPic, @NonNull MaterialCardView addFriendIcon,
      @NonNull TextView addFriendTitle, @NonNull ConstraintLayout addFriendView,
      @NonNull ConstraintLayout bottomTray, @NonNull EgCompareStatsViewBinding compareStats,
      @NonNull ConstraintLayout contentView, @NonNull TextView editPhoto,
      @NonNull Button friendButton, @NonNull ConstraintLayout friendGamesSectionView,
      @NonNull RecyclerView friendGamesTable, @NonNull TextView friendsBadge,
      @NonNull ImageButton friendsButton, @NonNull ConstraintLayout friendsSectionView,
      @NonNull RecyclerView friendsTable, @NonNull ImageButton gamesButton,
      @NonNull TextView headerLabel, @NonNull ImageButton homeButton,
      @NonNull ImageButton leftButton, @NonNull TextView messagesBadge,
      @NonNull ImageButton messagesButton, @NonNull ConstraintLayout outerView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ConstraintLayout topBar,
      @NonNull ImageView userPic, @NonNull TextView userPoints, @NonNull TextView username,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.addFriendDefaultPic = addFriendDefaultPic;
    this.addFriendIcon = addFriendIcon;
    this.addFriendTitle = addFriendTitle;
    this.addFriendView = addFriendView;
    this.bottomTray = bottomTray;
    this.compareStats = compareStats;
    this.contentView = contentView;
    this.editPhoto = editPhoto;
    this.friendButton = friendButton;
    this.friendGamesSectionView = friendGamesSectionView;
    this.friendGamesTable = friendGamesTable;
    this.friendsBadge = friendsBadge;
    this.friendsButton = friendsButton;
    this.friendsSectionView = friendsSectionView;
    this.friendsTable = friendsTable;
    this.gamesButton = gamesButton;
    this.headerLabel = headerLabel;
    this.homeButton = homeButton;
    this.leftButton = leftButton;
    this.messagesBadge = messagesBadge;
    this.messagesButton = messagesButton;
    this.outerView = outerView;
    this.swipeRefresh = swipeRefresh;
    this.topBar = topBar;
    this.userPic = userPic;
    this.userPoints = userPoints;
    this.username = username;
    this.versionText = versionText;
  }

  /**
   * Returns the view bind received, narrowed to ConstraintLayout; when attachToParent was false,
   * this root has no parent yet and the caller must add it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until the caller
   * adds it somewhere.
   */
  @NonNull
  public static EgFriendsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflater call, and attaching is done by hand afterwards,
   * so bind always gets the layout's own root rather than the parent. A non-null parent still lets
   * the inflater build layout params for the root. Passing attachToParent true with a null parent
   * fails at addView, which is called on parent directly.
   */
  @NonNull
  public static EgFriendsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.eg_friends_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the same root whether or not it was just added, so the lookups search the same
    // subtree in both cases.
    return bind(root);
  }

  /**
   * Only the first absent id, in lookup order, is reported. For example, if addFriendDefaultPic
   * through contentView are found but editPhoto is not, id still holds R.id.editPhoto when the
   * block is left. The message then ends with a name of the form package:id/editPhoto, and the
   * later ids are never checked.
   */
  @NonNull
  public static EgFriendsViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which names it in the exception.
    int id;
    // id must be assigned before each lookup; if the assignment came after the null check, a break
    // would leave id naming the previous view, which was found.
    missingId: {
      id = R.id.addFriendDefaultPic;
      ImageView addFriendDefaultPic = ViewBindings.findChildViewById(rootView, id);
      if (addFriendDefaultPic == null) {
        break missingId;
      }

      id = R.id.addFriendIcon;
      MaterialCardView addFriendIcon = ViewBindings.findChildViewById(rootView, id);
      if (addFriendIcon == null) {
        break missingId;
      }

      id = R.id.addFriendTitle;
      TextView addFriendTitle = ViewBindings.findChildViewById(rootView, id);
      if (addFriendTitle == null) {
        break missingId;
      }

      id = R.id.addFriendView;
      ConstraintLayout addFriendView = ViewBindings.findChildViewById(rootView, id);
      if (addFriendView == null) {
        break missingId;
      }

      id = R.id.bottomTray;
      ConstraintLayout bottomTray = ViewBindings.findChildViewById(rootView, id);
      if (bottomTray == null) {
        break missingId;
      }

      id = R.id.compareStats;
      // Fetched as a plain View because only its presence matters here; the typed nested binding
      // is built from it on the next line, and only after the null check.
      View compareStats = ViewBindings.findChildViewById(rootView, id);
      if (compareStats == null) {
        break missingId;
      }
      EgCompareStatsViewBinding binding_compareStats = EgCompareStatsViewBinding.bind(compareStats);

      id = R.id.contentView;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.editPhoto;
      TextView editPhoto = ViewBindings.findChildViewById(rootView, id);
      if (editPhoto == null) {
        break missingId;
      }

      id = R.id.friendButton;
      Button friendButton = ViewBindings.findChildViewById(rootView, id);
      if (friendButton == null) {
        break missingId;
      }

      id = R.id.friendGamesSectionView;
      ConstraintLayout friendGamesSectionView = ViewBindings.findChildViewById(rootView, id);
      if (friendGamesSectionView == null) {
        break missingId;
      }

      id = R.id.friendGamesTable;
      RecyclerView friendGamesTable = ViewBindings.findChildViewById(rootView, id);
      if (friendGamesTable == null) {
        break missingId;
      }

      id = R.id.friendsBadge;
      TextView friendsBadge = ViewBindings.findChildViewById(rootView, id);
      if (friendsBadge == null) {
        break missingId;
      }

      id = R.id.friendsButton;
      ImageButton friendsButton = ViewBindings.findChildViewById(rootView, id);
      if (friendsButton == null) {
        break missingId;
      }

      id = R.id.friendsSectionView;
      ConstraintLayout friendsSectionView = ViewBindings.findChildViewById(rootView, id);
      if (friendsSectionView == null) {
        break missingId;
      }

      id = R.id.friendsTable;
      RecyclerView friendsTable = ViewBindings.findChildViewById(rootView, id);
      if (friendsTable == null) {
        break missingId;
      }

      id = R.id.gamesButton;
      ImageButton gamesButton = ViewBindings.findChildViewById(rootView, id);
      if (gamesButton == null) {
        break missingId;
      }

      id = R.id.headerLabel;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.homeButton;
      ImageButton homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.leftButton;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.messagesBadge;
      TextView messagesBadge = ViewBindings.findChildViewById(rootView, id);
      if (messagesBadge == null) {
        break missingId;
      }

      id = R.id.messagesButton;
      ImageButton messagesButton = ViewBindings.findChildViewById(rootView, id);
      if (messagesButton == null) {
        break missingId;
      }

      id = R.id.outerView;
      ConstraintLayout outerView = ViewBindings.findChildViewById(rootView, id);
      if (outerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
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

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new EgFriendsViewBinding((ConstraintLayout) rootView, addFriendDefaultPic,
          addFriendIcon, addFriendTitle, addFriendView, bottomTray, binding_compareStats,
          contentView, editPhoto, friendButton, friendGamesSectionView, friendGamesTable,
          friendsBadge, friendsButton, friendsSectionView, friendsTable, gamesButton, headerLabel,
          homeButton, leftButton, messagesBadge, messagesButton, outerView, swipeRefresh, topBar,
          userPic, userPoints, username, versionText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, and throws Resources.NotFoundException instead if the resources do
    // not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout edited to drop or rename one of these ids fails here, when the binding is built,
    // rather than later when the view is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
