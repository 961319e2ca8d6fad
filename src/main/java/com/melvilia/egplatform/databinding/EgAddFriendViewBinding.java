/*
 * Binds the eg_add_friend_view layout to typed references for its ten required children: an edit
 * field, an image, three labels, two plain buttons, a Material button, a bar layout and a Material
 * card. Both inflate overloads end in bind on the inflated root; bind can also be called directly
 * on an existing view. bind searches for each child in a fixed order and builds the instance only
 * when all are found. Otherwise it throws a NullPointerException naming the first absent ID, so a
 * caller never receives a partly filled binding.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class EgAddFriendViewBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; every public field below is a descendant
   * found under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText addFriendText;

  @NonNull
  public final ImageView defaultPic;

  @NonNull
  public final TextView dontKnowLabel;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button shareBut;

  @NonNull
  public final TextView shareLabel;

  /**
   * Declared as MaterialButton rather than Button, so the view with this ID must be a
   * MaterialButton.
   */
  @NonNull
  public final MaterialButton submitBut;

  @NonNull
  public final ConstraintLayout topBar;

  /**
   * A MaterialCardView, not an ImageView, so it must be handled as a card container.
   */
  @NonNull
  public final MaterialCardView userPic;

  private EgAddFriendViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText addFriendText, @NonNull ImageView defaultPic,
      @NonNull TextView dontKnowLabel, @NonNull TextView headerLabel, @NonNull Button leftButton,
      @NonNull Button shareBut, @NonNull TextView shareLabel, @NonNull MaterialButton submitBut,
      @NonNull ConstraintLayout topBar, @NonNull MaterialCardView userPic) {
    // Plain field assignment; all non-null guarantees come from the checks in bind.
    this.rootView = rootView;
    this.addFriendText = addFriendText;
    this.defaultPic = defaultPic;
    this.dontKnowLabel = dontKnowLabel;
    this.headerLabel = headerLabel;
    this.leftButton = leftButton;
    this.shareBut = shareBut;
    this.shareLabel = shareLabel;
    this.submitBut = submitBut;
    this.topBar = topBar;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgAddFriendViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching; the caller places the returned
    // root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgAddFriendViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, so the returned View is
    // the layout's own root rather than the parent, which is what bind needs to cast.
    View root = inflater.inflate(R.layout.eg_add_friend_view, parent, false);
    // The explicit addView is the only place attaching happens; parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgAddFriendViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups run in declaration order, and id is updated before each one. If, say, shareBut and
    // submitBut are both absent, the block breaks at shareBut and the error names only that ID.
    missingId: {
      id = R.id.addFriendText;
      EditText addFriendText = ViewBindings.findChildViewById(rootView, id);
      if (addFriendText == null) {
        break missingId;
      }

      id = R.id.defaultPic;
      ImageView defaultPic = ViewBindings.findChildViewById(rootView, id);
      if (defaultPic == null) {
        break missingId;
      }

      id = R.id.dontKnowLabel;
      TextView dontKnowLabel = ViewBindings.findChildViewById(rootView, id);
      if (dontKnowLabel == null) {
        break missingId;
      }

      id = R.id.headerLabel;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.leftButton;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.shareBut;
      Button shareBut = ViewBindings.findChildViewById(rootView, id);
      if (shareBut == null) {
        break missingId;
      }

      id = R.id.shareLabel;
      TextView shareLabel = ViewBindings.findChildViewById(rootView, id);
      if (shareLabel == null) {
        break missingId;
      }

      id = R.id.submitBut;
      // The lookup result is assigned straight to a MaterialButton, so a plain Button under this
      // ID would fail the cast instead of producing the missing-view error.
      MaterialButton submitBut = ViewBindings.findChildViewById(rootView, id);
      if (submitBut == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.userPic;
      MaterialCardView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // Runs only when all ten lookups succeeded; the root itself must be a ConstraintLayout for
      // the cast to hold.
      return new EgAddFriendViewBinding((ConstraintLayout) rootView, addFriendText, defaultPic,
          dontKnowLabel, headerLabel, leftButton, shareBut, shareLabel, submitBut, topBar,
          userPic);
    }
    // Only the break path reaches this line; getResourceName converts the stored ID into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
