/*
 * Binds the views of the main_view layout to typed fields so callers can reach them without their
 * own lookups. Callers either inflate the layout through one of the two inflate methods, which
 * both end in bind, or pass an already inflated root to bind directly. Bind looks up eleven child
 * views by resource ID and builds the binding only when all of them are present, otherwise it
 * throws. The fields are final and set once in the private constructor, so a binding always refers
 * to the same view tree.
 */
package com.melvilia.egplatformdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilia.egplatformdemo.R;

public final class MainViewBinding implements ViewBinding {
    public final TextView errorLabel;
    public final ConstraintLayout errorView;
    public final TextView expiredLabel;
    public final ConstraintLayout expiredView;
    public final ConstraintLayout formView;
    public final ConstraintLayout homeView;
    public final Button launchButton;
    public final ImageView logo;
    /**
     * Kept private and exposed through getRoot, which satisfies the ViewBinding contract with the
     * narrower ConstraintLayout return type.
     */
    private final ConstraintLayout rootView;
    public final EditText textField;
    public final TextView titleLabel;
    public final Button tryNewCodeButton;

    /**
     * Private so that instances come only from bind, which guarantees that no argument is null.
     */
    private MainViewBinding(ConstraintLayout rootView, TextView errorLabel, ConstraintLayout errorView, TextView expiredLabel, ConstraintLayout expiredView, ConstraintLayout formView, ConstraintLayout homeView, Button launchButton, ImageView logo, EditText textField, TextView titleLabel, Button tryNewCodeButton) {
        this.rootView = rootView;
        this.errorLabel = errorLabel;
        this.errorView = errorView;
        this.expiredLabel = expiredLabel;
        this.expiredView = expiredView;
        this.formView = formView;
        this.homeView = homeView;
        this.launchButton = launchButton;
        this.logo = logo;
        this.textField = textField;
        this.titleLabel = titleLabel;
        this.tryNewCodeButton = tryNewCodeButton;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
     */
    public static MainViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
     * view.
     */
    public static MainViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes false rather than attachToParent so that inflate returns the layout root itself
        // and not the parent, which bind needs; the parent still supplies layout params.
        View root = inflater.inflate(R.layout.main_view, parent, false);
        if (attachToParent) {
            // Attaching here, after inflation, gives the same tree as letting the inflater attach,
            // while keeping the returned root usable by bind.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout, since it is cast to one when the binding is built; a
     * child of a different type than its field fails with a ClassCastException at its cast.
     */
    public static MainViewBinding bind(View rootView) {
        // The id variable is updated before each lookup so that, on failure, it still holds the ID
        // of the first missing view. For example, if errorLabel is found but errorView is not, the
        // nesting stops there and id is still R.id.errorView.
        int id = R.id.errorLabel;
        TextView errorLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (errorLabel != null) {
            id = R.id.errorView;
            ConstraintLayout errorView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (errorView != null) {
                id = R.id.expiredLabel;
                TextView expiredLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (expiredLabel != null) {
                    id = R.id.expiredView;
                    ConstraintLayout expiredView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (expiredView != null) {
                        id = R.id.formView;
                        ConstraintLayout formView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                        if (formView != null) {
                            id = R.id.homeView;
                            ConstraintLayout homeView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (homeView != null) {
                                id = R.id.launchButton;
                                Button launchButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                if (launchButton != null) {
                                    id = R.id.logo;
                                    ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (logo != null) {
                                        id = R.id.textField;
                                        EditText textField = (EditText) ViewBindings.findChildViewById(rootView, id);
                                        if (textField != null) {
                                            id = R.id.titleLabel;
                                            TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (titleLabel != null) {
                                                id = R.id.tryNewCodeButton;
                                                Button tryNewCodeButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                                if (tryNewCodeButton != null) {
                                                    // Reached only when all eleven lookups returned
                                                    // non-null views.
                                                    return new MainViewBinding((ConstraintLayout) rootView, errorLabel, errorView, expiredLabel, expiredView, formView, homeView, launchButton, logo, textField, titleLabel, tryNewCodeButton);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Builds the message from the resource name of the ID left in id, so the error names the
        // missing view instead of giving a bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
