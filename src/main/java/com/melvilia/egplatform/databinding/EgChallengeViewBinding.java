/*
 * Binds the eg_challenge_view layout to one typed field per required view. Either inflate overload
 * builds the tree from that layout and passes its root to bind, or a caller passes a tree it
 * already has straight to bind. bind finds each child by its R.id value and hands them all to the
 * private constructor. Callers then reach the views through the public final fields and the root
 * through getRoot. A binding is only returned when every child is found, so a built binding never
 * holds a null view.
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
import com.melvilia.egplatform.game.EGChallengeView;

public final class EgChallengeViewBinding implements ViewBinding {
  /**
   * Holds the same object as challengeContainer, because bind passes the root for both; it is
   * private and reached only through getRoot.
   */
  @NonNull
  private final EGChallengeView rootView;

  @NonNull
  public final EGChallengeView challengeContainer;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView continueText;

  @NonNull
  public final TextView dailyChallengeText;

  @NonNull
  public final TextView dailyHeader;

  @NonNull
  public final ConstraintLayout dailyHeaderBg;

  @NonNull
  public final ConstraintLayout dailyOuter;

  @NonNull
  public final ImageView dailyStar;

  @NonNull
  public final TextView dailyStreak;

  @NonNull
  public final ConstraintLayout dailyView;

  @NonNull
  public final ConstraintLayout dailyViewInner;

  @NonNull
  public final TextView dailyXP;

  @NonNull
  public final ImageView xpIcon;

  @NonNull
  public final TextView xpMessage;

  @NonNull
  public final ConstraintLayout xpView;

  /**
   * Private, so every instance comes through bind, which has already null-checked each argument;
   * it only stores the references.
   */
  private EgChallengeViewBinding(@NonNull EGChallengeView rootView,
      @NonNull EGChallengeView challengeContainer, @NonNull Button continueButton,
      @NonNull TextView continueText, @NonNull TextView dailyChallengeText,
      @NonNull TextView dailyHeader, @NonNull ConstraintLayout dailyHeaderBg,
      @NonNull ConstraintLayout dailyOuter, @NonNull ImageView dailyStar,
      @NonNull TextView dailyStreak, @NonNull ConstraintLayout dailyView,
      @NonNull ConstraintLayout dailyViewInner, @NonNull TextView dailyXP, @NonNull ImageView xpIcon,
      @NonNull TextView xpMessage, @NonNull ConstraintLayout xpView) {
    this.rootView = rootView;
    this.challengeContainer = challengeContainer;
    this.continueButton = continueButton;
    this.continueText = continueText;
    this.dailyChallengeText = dailyChallengeText;
    this.dailyHeader = dailyHeader;
    this.dailyHeaderBg = dailyHeaderBg;
    this.dailyOuter = dailyOuter;
    this.dailyStar = dailyStar;
    this.dailyStreak = dailyStreak;
    this.dailyView = dailyView;
    this.dailyViewInner = dailyViewInner;
    this.dailyXP = dailyXP;
    this.xpIcon = xpIcon;
    this.xpMessage = xpMessage;
    this.xpView = xpView;
  }

  /**
   * Returns the root typed as EGChallengeView instead of View, so callers can use that type's
   * members without a cast.
   */
  @Override
  @NonNull
  public EGChallengeView getRoot() {
    return rootView;
  }

  /**
   * Builds a tree with no parent; the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static EgChallengeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgChallengeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed with attachToRoot false so LayoutInflater can build the root's
    // LayoutParams from it; attaching is done separately below.
    View root = inflater.inflate(R.layout.eg_challenge_view, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws with the root already attached to
    // parent.
    return bind(root);
  }

  /**
   * Fails with ClassCastException if the root is not an EGChallengeView, before any child is
   * checked, and otherwise with NullPointerException naming the first missing child.
   */
  @NonNull
  public static EgChallengeViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // of the block so its ID can be reported.
    int id;
    missingId: {
      // The container is the root itself, cast rather than looked up, because findChildViewById
      // searches only below the root.
      EGChallengeView challengeContainer = (EGChallengeView) rootView;

      // Lookups run in field order, so if both continueText and xpView are absent the message
      // names continueText; id always holds the lookup that failed.
      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continueText;
      TextView continueText = ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.dailyChallengeText;
      TextView dailyChallengeText = ViewBindings.findChildViewById(rootView, id);
      if (dailyChallengeText == null) {
        break missingId;
      }

      id = R.id.dailyHeader;
      TextView dailyHeader = ViewBindings.findChildViewById(rootView, id);
      if (dailyHeader == null) {
        break missingId;
      }

      id = R.id.dailyHeaderBg;
      ConstraintLayout dailyHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (dailyHeaderBg == null) {
        break missingId;
      }

      id = R.id.dailyOuter;
      ConstraintLayout dailyOuter = ViewBindings.findChildViewById(rootView, id);
      if (dailyOuter == null) {
        break missingId;
      }

      id = R.id.dailyStar;
      ImageView dailyStar = ViewBindings.findChildViewById(rootView, id);
      if (dailyStar == null) {
        break missingId;
      }

      id = R.id.dailyStreak;
      TextView dailyStreak = ViewBindings.findChildViewById(rootView, id);
      if (dailyStreak == null) {
        break missingId;
      }

      id = R.id.dailyView;
      ConstraintLayout dailyView = ViewBindings.findChildViewById(rootView, id);
      if (dailyView == null) {
        break missingId;
      }

      id = R.id.dailyViewInner;
      ConstraintLayout dailyViewInner = ViewBindings.findChildViewById(rootView, id);
      if (dailyViewInner == null) {
        break missingId;
      }

      id = R.id.dailyXP;
      TextView dailyXP = ViewBindings.findChildViewById(rootView, id);
      if (dailyXP == null) {
        break missingId;
      }

      id = R.id.xpIcon;
      ImageView xpIcon = ViewBindings.findChildViewById(rootView, id);
      if (xpIcon == null) {
        break missingId;
      }

      id = R.id.xpMessage;
      TextView xpMessage = ViewBindings.findChildViewById(rootView, id);
      if (xpMessage == null) {
        break missingId;
      }

      id = R.id.xpView;
      ConstraintLayout xpView = ViewBindings.findChildViewById(rootView, id);
      if (xpView == null) {
        break missingId;
      }

      // The root appears twice because it fills both the private rootView and the public
      // challengeContainer field.
      return new EgChallengeViewBinding((EGChallengeView) rootView, challengeContainer,
          continueButton, continueText, dailyChallengeText, dailyHeader, dailyHeaderBg, dailyOuter,
          dailyStar, dailyStreak, dailyView, dailyViewInner, dailyXP, xpIcon, xpMessage, xpView);
    }
    // getResourceName gives the full "package:type/entry" form, such as
    // "com.melvilia.egplatform:id/xpView". An id with no resource entry throws
    // Resources.NotFoundException instead of the missing-view error.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by break, so no partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
