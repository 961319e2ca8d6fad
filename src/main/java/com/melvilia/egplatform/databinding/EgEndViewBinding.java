/*
 * Binds the end-of-game layout, whose root is an EGEndView rather than a plain layout class.
 * inflate builds R.layout.eg_end_view and calls bind, which finds fourteen child views by ID,
 * among them a KonfettiView, a Media3 PlayerView and a MaterialCardView, and keeps them as final
 * fields. The first ID not found stops bind with a NullPointerException naming it. getRoot returns
 * the EGEndView type itself, so callers reach that class's members without a cast.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;
import com.melvilia.egplatform.game.EGEndView;
import com.google.android.material.card.MaterialCardView;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class EgEndViewBinding implements ViewBinding {
  /**
   * Typed as EGEndView, not View, and set only by bind after casting the inflated root.
   */
  @NonNull
  private final EGEndView rootView;

  @NonNull
  public final ConstraintLayout buttonsView;

  /**
   * Holds the KonfettiView found under R.id.confetti; bind only stores it and starts nothing on
   * it.
   */
  @NonNull
  public final KonfettiView confetti;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final MaterialCardView outerView;

  @NonNull
  public final Button playAgainButton;

  @NonNull
  public final Button promoButton;

  @NonNull
  public final ConstraintLayout promoContainer;

  @NonNull
  public final ImageView promoImage;

  @NonNull
  public final TextView promoLabel;

  /**
   * bind only finds and stores this PlayerView; it sets no player on it.
   */
  @NonNull
  public final PlayerView promoVideo;

  @NonNull
  public final ConstraintLayout promoView;

  @NonNull
  public final Button quitGameButton;

  @NonNull
  public final ConstraintLayout textBg;

  @NonNull
  public final TextView title;

  private EgEndViewBinding(@NonNull EGEndView rootView, @NonNull ConstraintLayout buttonsView,
      @NonNull KonfettiView confetti, @NonNull Button continueButton,
      @NonNull MaterialCardView outerView, @NonNull Button playAgainButton,
      @NonNull Button promoButton, @NonNull ConstraintLayout promoContainer,
      @NonNull ImageView promoImage, @NonNull TextView promoLabel, @NonNull PlayerView promoVideo,
      @NonNull ConstraintLayout promoView, @NonNull Button quitGameButton,
      @NonNull ConstraintLayout textBg, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonsView = buttonsView;
    this.confetti = confetti;
    this.continueButton = continueButton;
    this.outerView = outerView;
    this.playAgainButton = playAgainButton;
    this.promoButton = promoButton;
    this.promoContainer = promoContainer;
    this.promoImage = promoImage;
    this.promoLabel = promoLabel;
    this.promoVideo = promoVideo;
    this.promoView = promoView;
    this.quitGameButton = quitGameButton;
    this.textBg = textBg;
    this.title = title;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to EGEndView.
   */
  @Override
  @NonNull
  public EGEndView getRoot() {
    return rootView;
  }

  @NonNull
  public static EgEndViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgEndViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root; attachToParent true with a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.eg_end_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgEndViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, buttonsView first and title last; each null breaks to the
    // throw, so with both promoImage and textBg absent the message names promoImage.
    missingId: {
      id = R.id.buttonsView;
      ConstraintLayout buttonsView = ViewBindings.findChildViewById(rootView, id);
      if (buttonsView == null) {
        break missingId;
      }

      id = R.id.confetti;
      // If the view under R.id.confetti is not a KonfettiView, assigning the generic result throws
      // ClassCastException instead of breaking out.
      KonfettiView confetti = ViewBindings.findChildViewById(rootView, id);
      if (confetti == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.outerView;
      MaterialCardView outerView = ViewBindings.findChildViewById(rootView, id);
      if (outerView == null) {
        break missingId;
      }

      id = R.id.playAgainButton;
      Button playAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (playAgainButton == null) {
        break missingId;
      }

      id = R.id.promoButton;
      Button promoButton = ViewBindings.findChildViewById(rootView, id);
      if (promoButton == null) {
        break missingId;
      }

      id = R.id.promoContainer;
      ConstraintLayout promoContainer = ViewBindings.findChildViewById(rootView, id);
      if (promoContainer == null) {
        break missingId;
      }

      id = R.id.promoImage;
      ImageView promoImage = ViewBindings.findChildViewById(rootView, id);
      if (promoImage == null) {
        break missingId;
      }

      id = R.id.promoLabel;
      TextView promoLabel = ViewBindings.findChildViewById(rootView, id);
      if (promoLabel == null) {
        break missingId;
      }

      id = R.id.promoVideo;
      PlayerView promoVideo = ViewBindings.findChildViewById(rootView, id);
      if (promoVideo == null) {
        break missingId;
      }

      id = R.id.promoView;
      ConstraintLayout promoView = ViewBindings.findChildViewById(rootView, id);
      if (promoView == null) {
        break missingId;
      }

      id = R.id.quitGameButton;
      Button quitGameButton = ViewBindings.findChildViewById(rootView, id);
      if (quitGameButton == null) {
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

      // The root is cast to EGEndView only here, so a layout whose root is another class passes
      // all fourteen lookups and then throws ClassCastException.
      return new EgEndViewBinding((EGEndView) rootView, buttonsView, confetti, continueButton,
          outerView, playAgainButton, promoButton, promoContainer, promoImage, promoLabel,
          promoVideo, promoView, quitGameButton, textBg, title);
    }
    // id still holds the ID tried last, which is the one that came back null, and getResourceName
    // expands it to package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
