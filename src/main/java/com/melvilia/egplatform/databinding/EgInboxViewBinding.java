/*
 * Binds the eg_inbox_view screen and holds seventeen of its views: four ConstraintLayouts, six
 * ImageButtons, one Button, four TextViews, a SwipeRefreshLayout and a RecyclerView, all under a
 * ConstraintLayout root. Ten field names and their R.id constants are the same as in
 * EgGamesViewBinding, including bottomTray, the badge TextViews, four of the ImageButtons,
 * swipeRefresh, tableView and topBar, so code that reads those fields can use the same names with
 * either binding. inflate creates the view tree and passes its root to bind. bind looks the
 * seventeen ids up in turn and builds the binding only if all are found. Otherwise it throws,
 * naming the first id that was missing.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgInboxViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomTray;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView friendsBadge;

  @NonNull
  public final ImageButton friendsButton;

  @NonNull
  public final ImageButton gamesButton;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final ImageButton homeButton;

  @NonNull
  public final TextView inboxMessage;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final TextView messagesBadge;

  @NonNull
  public final ImageButton messagesButton;

  /**
   * A descendant of the root found by id, not the root itself; getRoot and outerView are different
   * views.
   */
  @NonNull
  public final ConstraintLayout outerView;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView tableView;

  @NonNull
  public final ConstraintLayout topBar;

  /**
   * The parameters follow the same order as bind's lookups; several share a type, such as
   * leftButton and rightButton, so swapping two arguments would still compile and silently cross
   * the fields.
   */
  private EgInboxViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomTray, @NonNull ConstraintLayout contentView,
      @NonNull Button continueButton, @NonNull TextView friendsBadge,
      @NonNull ImageButton friendsButton, @NonNull ImageButton gamesButton,
      @NonNull TextView headerLabel, @NonNull ImageButton homeButton,
      @NonNull TextView inboxMessage, @NonNull ImageButton leftButton,
      @NonNull TextView messagesBadge, @NonNull ImageButton messagesButton,
      @NonNull ConstraintLayout outerView, @NonNull ImageButton rightButton,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView tableView,
      @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.bottomTray = bottomTray;
    this.contentView = contentView;
    this.continueButton = continueButton;
    this.friendsBadge = friendsBadge;
    this.friendsButton = friendsButton;
    this.gamesButton = gamesButton;
    this.headerLabel = headerLabel;
    this.homeButton = homeButton;
    this.inboxMessage = inboxMessage;
    this.leftButton = leftButton;
    this.messagesBadge = messagesBadge;
    this.messagesButton = messagesButton;
    this.outerView = outerView;
    this.rightButton = rightButton;
    this.swipeRefresh = swipeRefresh;
    this.tableView = tableView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgInboxViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgInboxViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the screen's own root rather than the parent; the
    // parent, if any, only provides layout params.
    View root = inflater.inflate(R.layout.eg_inbox_view, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgInboxViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Any failed lookup breaks to the code after this block with id left at the id being searched;
    // findChildViewById searches only the views under rootView.
    missingId: {
      id = R.id.bottomTray;
      ConstraintLayout bottomTray = ViewBindings.findChildViewById(rootView, id);
      if (bottomTray == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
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

      id = R.id.inboxMessage;
      TextView inboxMessage = ViewBindings.findChildViewById(rootView, id);
      if (inboxMessage == null) {
        break missingId;
      }

      // For example, if the layout has every view up to inboxMessage but no leftButton, the block
      // exits here with id equal to R.id.leftButton, and the six ids after it are not checked.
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

      id = R.id.rightButton;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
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

      // Reached only after all seventeen lookups succeed; the cast of rootView comes last, so a
      // missing child is reported before a wrong root class.
      return new EgInboxViewBinding((ConstraintLayout) rootView, bottomTray, contentView,
          continueButton, friendsBadge, friendsButton, gamesButton, headerLabel, homeButton,
          inboxMessage, leftButton, messagesBadge, messagesButton, outerView, rightButton,
          swipeRefresh, tableView, topBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
