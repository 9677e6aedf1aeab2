/*
 * Holds typed references to the views of the fragment_verifind4d layout, so callers reach them
 * without looking them up by id. Both inflate overloads build the view tree from the layout and
 * pass its root to bind. bind finds each required child below that root and binds the included
 * powered-by layout through LayoutPoweredBySeldefenBinding. It then builds the instance, or throws
 * NullPointerException naming the first id it could not find.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

/**
 * View binding for R.layout.fragment_verifind4d (Verifind4dStatusFragment). Every field is
 * non-null once bind returns.
 */
public final class FragmentVerifind4dBinding implements ViewBinding {
  /**
   * The layout's top view, which getRoot returns; bind gets it by casting the view it is given.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton closeButton;

  /**
   * A nested binding, not a View; its root is the child found under R.id.incl_poweredBySeldeFen.
   */
  @NonNull
  public final LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen;

  @NonNull
  public final CircularProgressIndicator statusProgressIndicator;

  @NonNull
  public final MaterialTextView tvGpsNotice;

  @NonNull
  public final MaterialTextView tvVerificationInProgressHeaderText;

  @NonNull
  public final LinearLayout verificationCompletePanel;

  @NonNull
  public final LinearLayout verificationInProgressPanel;

  /**
   * Stores the references as given without checking them; bind calls it only after every lookup
   * has succeeded.
   */
  public FragmentVerifind4dBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton closeButton,
      @NonNull LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen,
      @NonNull CircularProgressIndicator statusProgressIndicator,
      @NonNull MaterialTextView tvGpsNotice,
      @NonNull MaterialTextView tvVerificationInProgressHeaderText,
      @NonNull LinearLayout verificationCompletePanel,
      @NonNull LinearLayout verificationInProgressPanel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.inclPoweredBySeldeFen = inclPoweredBySeldeFen;
    this.statusProgressIndicator = statusProgressIndicator;
    this.tvGpsNotice = tvGpsNotice;
    this.tvVerificationInProgressHeaderText = tvVerificationInProgressHeaderText;
    this.verificationCompletePanel = verificationCompletePanel;
    this.verificationInProgressPanel = verificationInProgressPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifind4dBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifind4dBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_verifind4d, parent, false);
    // Attaching here, after inflating with false, makes inflate return the layout's own root;
    // LayoutInflater.inflate with attach true would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifind4dBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // A break leaves this labelled block and falls through to the throw; the only normal exit is
    // the return at its end.
    missingId: {
      // id is set before each lookup so that after a break it still names the view that was not
      // found.
      id = R.id.closeButton;
      // findChildViewById searches below rootView, not rootView itself; a view of another class
      // under this id throws ClassCastException on assignment.
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.incl_poweredBySeldeFen;
      View inclPoweredBySeldeFen = ViewBindings.findChildViewById(rootView, id);
      if (inclPoweredBySeldeFen == null) {
        break missingId;
      }
      // The included layout is bound through its own binding.
      LayoutPoweredBySeldefenBinding binding_inclPoweredBySeldeFen =
          LayoutPoweredBySeldefenBinding.bind(inclPoweredBySeldeFen);

      id = R.id.statusProgressIndicator;
      CircularProgressIndicator statusProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusProgressIndicator == null) {
        break missingId;
      }

      id = R.id.tvGpsNotice;
      MaterialTextView tvGpsNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvGpsNotice == null) {
        break missingId;
      }

      id = R.id.tvVerificationInProgressHeaderText;
      MaterialTextView tvVerificationInProgressHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (tvVerificationInProgressHeaderText == null) {
        break missingId;
      }

      id = R.id.verificationCompletePanel;
      LinearLayout verificationCompletePanel = ViewBindings.findChildViewById(rootView, id);
      if (verificationCompletePanel == null) {
        break missingId;
      }

      id = R.id.verificationInProgressPanel;
      LinearLayout verificationInProgressPanel = ViewBindings.findChildViewById(rootView, id);
      if (verificationInProgressPanel == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here.
      return new FragmentVerifind4dBinding((ConstraintLayout) rootView, closeButton,
          binding_inclPoweredBySeldeFen, statusProgressIndicator, tvGpsNotice,
          tvVerificationInProgressHeaderText, verificationCompletePanel,
          verificationInProgressPanel);
    }
    // id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if only tvGpsNotice is absent, the first three lookups pass, id is R.id.tvGpsNotice
    // at the break, and the message ends with "id/tvGpsNotice".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
