/*
 * Binds the eg_message_view layout, a ConstraintLayout tree with eleven required children: a
 * Button, image buttons, labels, an image, nested ConstraintLayouts, a plain View and a media3
 * PlayerView. Both inflate overloads create the tree and pass it to bind, which looks up the
 * eleven children in alphabetical order of id. bind throws a NullPointerException naming the first
 * child absent, so each public field of a returned binding is non-null.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgMessageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View botNavPadding;

  @NonNull
  public final Button ctaBut;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final TextView messageDescription;

  /**
   * This is not a child, because bind assigns the root itself here, so messageView and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout messageView;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final ConstraintLayout videoContainer;

  /**
   * A PlayerView found under this id is handed to callers as is, and this class attaches no player
   * to it.
   */
  @NonNull
  public final PlayerView videoPlayer;

  private EgMessageViewBinding(@NonNull ConstraintLayout rootView, @NonNull View botNavPadding,
      @NonNull Button ctaBut, @NonNull ImageButton deleteButton, @NonNull TextView headerLabel,
      @NonNull ImageButton leftButton, @NonNull TextView messageDescription,
      @NonNull ConstraintLayout messageView, @NonNull TextView titleLabel,
      @NonNull ConstraintLayout topBar, @NonNull ImageView topImage,
      @NonNull ConstraintLayout videoContainer, @NonNull PlayerView videoPlayer) {
    this.rootView = rootView;
    this.botNavPadding = botNavPadding;
    this.ctaBut = ctaBut;
    this.deleteButton = deleteButton;
    this.headerLabel = headerLabel;
    this.leftButton = leftButton;
    this.messageDescription = messageDescription;
    this.messageView = messageView;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
    this.topImage = topImage;
    this.videoContainer = videoContainer;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgMessageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and adding happens below, so the returned root is
    // the message view even when attachToParent is true.
    View root = inflater.inflate(R.layout.eg_message_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgMessageViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it names the missing
    // view. For example, with every view present except topImage, the lookups stop after topBar
    // and the message names id/topImage.
    missingId: {
      id = R.id.botNavPadding;
      View botNavPadding = ViewBindings.findChildViewById(rootView, id);
      if (botNavPadding == null) {
        break missingId;
      }

      id = R.id.ctaBut;
      Button ctaBut = ViewBindings.findChildViewById(rootView, id);
      if (ctaBut == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.headerLabel;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.leftButton;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.messageDescription;
      TextView messageDescription = ViewBindings.findChildViewById(rootView, id);
      if (messageDescription == null) {
        break missingId;
      }

      // The root is cast between lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, after the first six children have been found but before
      // titleLabel is checked.
      ConstraintLayout messageView = (ConstraintLayout) rootView;

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topImage;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      ConstraintLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      PlayerView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, and it is the same object already held as
      // messageView.
      return new EgMessageViewBinding((ConstraintLayout) rootView, botNavPadding, ctaBut,
          deleteButton, headerLabel, leftButton, messageDescription, messageView, titleLabel, topBar,
          topImage, videoContainer, videoPlayer);
    }
    // getResourceName turns the integer id into a readable package:id/name string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
