/*
 * Wraps the inflated eg_games_view layout and holds direct references to twelve of its views:
 * three ConstraintLayouts, four ImageButtons, two badge TextViews, a SwipeRefreshLayout, a
 * RecyclerView and an ImageView. Callers either use inflate, which builds the layout and hands its
 * root to bind, or call bind on a view they already inflated. bind looks up each child by id, and
 * only when all twelve are present does it create the object through the private constructor. The
 * fields are final, so every reference stays tied to the one root that getRoot returns for the
 * life of the binding.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class EgGamesViewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same view bind received, cast to ConstraintLayout, so
   * a layout with any other root class fails in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomTray;

  @NonNull
  public final TextView friendsBadge;

  @NonNull
  public final ImageButton friendsButton;

  @NonNull
  public final ImageButton gamesButton;

  @NonNull
  public final ConstraintLayout gamesOuter;

  @NonNull
  public final ImageButton homeButton;

  @NonNull
  public final TextView messagesBadge;

  @NonNull
  public final ImageButton messagesButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView tableView;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final ImageView topLogo;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * succeeded; that is what keeps each public field non-null.
   */
  private EgGamesViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomTray, @NonNull TextView friendsBadge,
      @NonNull ImageButton friendsButton, @NonNull ImageButton gamesButton,
      @NonNull ConstraintLayout gamesOuter, @NonNull ImageButton homeButton,
      @NonNull TextView messagesBadge, @NonNull ImageButton messagesButton,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView tableView,
      @NonNull ConstraintLayout topBar, @NonNull ImageView topLogo) {
    this.rootView = rootView;
    this.bottomTray = bottomTray;
    this.friendsBadge = friendsBadge;
    this.friendsButton = friendsButton;
    this.gamesButton = gamesButton;
    this.gamesOuter = gamesOuter;
    this.homeButton = homeButton;
    this.messagesBadge = messagesBadge;
    this.messagesButton = messagesButton;
    this.swipeRefresh = swipeRefresh;
    this.tableView = tableView;
    this.topBar = topBar;
    this.topLogo = topLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgGamesViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and the caller must add it
    // to one itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgGamesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout params
    // and inflate returns the layout's own root, not the parent; attaching, if requested, is done
    // separately below.
    View root = inflater.inflate(R.layout.eg_games_view, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgGamesViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // A failed lookup breaks out of this labeled block to the error code after it, with id still
    // holding the resource that was not found; findChildViewById searches the children of
    // rootView, not rootView itself.
    missingId: {
      id = R.id.bottomTray;
      ConstraintLayout bottomTray = ViewBindings.findChildViewById(rootView, id);
      if (bottomTray == null) {
        break missingId;
      }

      id = R.id.friendsBadge;
      TextView friendsBadge = ViewBindings.findChildViewById(rootView, id);
      // For example, if the layout has bottomTray but lacks friendsBadge, the block exits here
      // with id equal to R.id.friendsBadge, and friendsButton and every later id are never
      // searched.
      if (friendsBadge == null) {
        break missingId;
      }

      id = R.id.friendsButton;
      ImageButton friendsButton = ViewBindings.findChildViewById(rootView, id);
      if (friendsButton == null) {
        break missingId;
      }

      id = R.id.gamesButton;
      ImageButton gamesButton = ViewBindings.findChildViewById(rootView, id);
      if (gamesButton == null) {
        break missingId;
      }

      id = R.id.gamesOuter;
      ConstraintLayout gamesOuter = ViewBindings.findChildViewById(rootView, id);
      if (gamesOuter == null) {
        break missingId;
      }

      id = R.id.homeButton;
      ImageButton homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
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

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tableView;
      RecyclerView tableView = ViewBindings.findChildViewById(rootView, id);
      if (tableView == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topLogo;
      ImageView topLogo = ViewBindings.findChildViewById(rootView, id);
      if (topLogo == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast runs last, so a missing view is
      // reported before a wrong root type would be.
      return new EgGamesViewBinding((ConstraintLayout) rootView, bottomTray, friendsBadge,
          friendsButton, gamesButton, gamesOuter, homeButton, messagesBadge, messagesButton,
          swipeRefresh, tableView, topBar, topLogo);
    }
    // getResourceName returns the full package:type/entry form, so a missing friendsBadge gives a
    // message ending in id/friendsBadge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
