/*
 * Binds the eg_loader_view layout, whose root must be a ConstraintLayout, to typed fields for its
 * ProgressBar, ImageView and TextView children. inflate builds the tree, optionally attaches it,
 * and passes it to bind. bind checks the children in the order loadAnim, loadImage, loadMessage
 * and throws, naming the first that is missing.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgLoaderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadAnim;

  @NonNull
  public final ImageView loadImage;

  @NonNull
  public final TextView loadMessage;

  private EgLoaderViewBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar loadAnim,
      @NonNull ImageView loadImage, @NonNull TextView loadMessage) {
    this.rootView = rootView;
    this.loadAnim = loadAnim;
    this.loadImage = loadImage;
    this.loadMessage = loadMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgLoaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgLoaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and calling addView afterwards keeps the returned root as the
    // inflated view itself, rather than the parent the inflater would return when attaching.
    View root = inflater.inflate(R.layout.eg_loader_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgLoaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before every lookup so that the code after the labeled block can report
      // exactly which id broke out of it.
      id = R.id.loadAnim;
      ProgressBar loadAnim = ViewBindings.findChildViewById(rootView, id);
      if (loadAnim == null) {
        break missingId;
      }

      id = R.id.loadImage;
      ImageView loadImage = ViewBindings.findChildViewById(rootView, id);
      if (loadImage == null) {
        break missingId;
      }

      id = R.id.loadMessage;
      TextView loadMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, and it
      // runs only once all three children are found.
      return new EgLoaderViewBinding((ConstraintLayout) rootView, loadAnim, loadImage, loadMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
