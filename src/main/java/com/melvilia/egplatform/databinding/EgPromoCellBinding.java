/*
 * Binds the eg_promo_cell layout: the root plus eight required children, among them a
 * MaterialCardView and a ShapeableImageView from the Material Components library. inflate builds
 * the view tree and hands its root to bind. bind looks up each child in a fixed order and either
 * builds the binding or throws for the first id it cannot find. Each field is final and set once
 * by the private constructor.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class EgPromoCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ShapeableImageView contestIcon;

  @NonNull
  public final ConstraintLayout imageBg;

  /**
   * Found by a child lookup like the others, and findChildViewById never matches the root, so this
   * is always a different view from rootView.
   */
  @NonNull
  public final ConstraintLayout outerView;

  @NonNull
  public final Button promoButton;

  @NonNull
  public final ImageView promoImage;

  @NonNull
  public final ConstraintLayout textBg;

  @NonNull
  public final TextView title;

  private EgPromoCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull ShapeableImageView contestIcon,
      @NonNull ConstraintLayout imageBg, @NonNull ConstraintLayout outerView,
      @NonNull Button promoButton, @NonNull ImageView promoImage, @NonNull ConstraintLayout textBg,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contestIcon = contestIcon;
    this.imageBg = imageBg;
    this.outerView = outerView;
    this.promoButton = promoButton;
    this.promoImage = promoImage;
    this.textBg = textBg;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgPromoCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgPromoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, even when attachToParent is true; addView below does it
    // once, and a true value needs a non-null parent. Passing parent still lets the inflater build
    // matching layout params.
    View root = inflater.inflate(R.layout.eg_promo_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgPromoCellBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with id naming it.
    int id;
    // The first null lookup breaks out with id still set to that view's id. A layout lacking both
    // promoImage and title reports promoImage, since it is checked first.
    missingId: {
      id = R.id.cardView;
      // If a view with this id has another class, the generic assignment throws ClassCastException
      // instead of the missing-view error.
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.contestIcon;
      ShapeableImageView contestIcon = ViewBindings.findChildViewById(rootView, id);
      if (contestIcon == null) {
        break missingId;
      }

      id = R.id.imageBg;
      ConstraintLayout imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.outerView;
      ConstraintLayout outerView = ViewBindings.findChildViewById(rootView, id);
      if (outerView == null) {
        break missingId;
      }

      id = R.id.promoButton;
      Button promoButton = ViewBindings.findChildViewById(rootView, id);
      if (promoButton == null) {
        break missingId;
      }

      id = R.id.promoImage;
      ImageView promoImage = ViewBindings.findChildViewById(rootView, id);
      if (promoImage == null) {
        break missingId;
      }

      id = R.id.textBg;
      ConstraintLayout textBg = ViewBindings.findChildViewById(rootView, id);
      if (textBg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only here, after all eight lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view message.
      return new EgPromoCellBinding((ConstraintLayout) rootView, cardView, contestIcon, imageBg,
          outerView, promoButton, promoImage, textBg, title);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message ends in
    // id/title when title is the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
