/*
 * Exposes the eg_message_question_cell layout through typed fields: a LinearLayout,
 * optionsContainer, and a TextView, questionLabel, beneath a ConstraintLayout root. inflate builds
 * the tree, attaches it to parent only when asked, and passes it to bind. bind checks
 * optionsContainer first, then questionLabel, and throws on the first that is missing.
 */
package com.melvilia.egplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatform.R;

public final class EgMessageQuestionCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so the view with this id must be a LinearLayout or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final TextView questionLabel;

  private EgMessageQuestionCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout optionsContainer, @NonNull TextView questionLabel) {
    this.rootView = rootView;
    this.optionsContainer = optionsContainer;
    this.questionLabel = questionLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EgMessageQuestionCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EgMessageQuestionCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.eg_message_question_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EgMessageQuestionCellBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets both lookups share one throw. id always holds the last id tried,
    // which is the missing one when the block is left by break.
    missingId: {
      id = R.id.optionsContainer;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.questionLabel;
      TextView questionLabel = ViewBindings.findChildViewById(rootView, id);
      if (questionLabel == null) {
        break missingId;
      }

      // Reached only when both children are found.
      return new EgMessageQuestionCellBinding((ConstraintLayout) rootView, optionsContainer,
          questionLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
