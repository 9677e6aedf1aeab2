/*
 * Provides typed references to the views of the fragment_login_step_two layout under a
 * ConstraintLayout root. Both inflate overloads end in bind, which resolves each required child by
 * id in the order the fields are declared. It turns the included sub-layout into a
 * LayoutPoweredBySeldefenBinding and passes everything to the constructor. The first id that
 * cannot be found stops the lookups and is reported by resource name in a NullPointerException, so
 * bind either returns a binding with every field set or none at all.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

public final class FragmentLoginStepTwoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView bankImage;

  @NonNull
  public final FrameLayout buttonPanel;

  @NonNull
  public final CircularProgressIndicator buttonProgressIndicator;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final MaterialButton continueBtn;

  @NonNull
  public final LinearLayout dynamicFields;

  /**
   * Holds a nested binding rather than the include's root view; the include's children are reached
   * through it.
   */
  @NonNull
  public final LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialTextView screenTitle;

  @NonNull
  public final MaterialTextView securityMsgTv;

  /**
   * Only assigns; the null checks live in bind, so code calling this directly carries that duty
   * itself.
   */
  public FragmentLoginStepTwoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull AppCompatImageView bankImage,
      @NonNull FrameLayout buttonPanel,
      @NonNull CircularProgressIndicator buttonProgressIndicator,
      @NonNull AppCompatImageView closeBtn, @NonNull MaterialButton continueBtn,
      @NonNull LinearLayout dynamicFields, @NonNull LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen,
      @NonNull LinearLayout linearLayout, @NonNull ProgressBar progressBar,
      @NonNull MaterialTextView screenTitle, @NonNull MaterialTextView securityMsgTv) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bankImage = bankImage;
    this.buttonPanel = buttonPanel;
    this.buttonProgressIndicator = buttonProgressIndicator;
    this.closeBtn = closeBtn;
    this.continueBtn = continueBtn;
    this.dynamicFields = dynamicFields;
    this.inclPoweredBySeldeFen = inclPoweredBySeldeFen;
    this.linearLayout = linearLayout;
    this.progressBar = progressBar;
    this.screenTitle = screenTitle;
    this.securityMsgTv = securityMsgTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, leaving the root detached until the caller adds it
   * somewhere.
   */
  @NonNull
  public static FragmentLoginStepTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginStepTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so it only supplies layout params; attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.fragment_login_step_two, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each required child in turn and exits the labelled block on the first null; e.g. with
   * backButton and bankImage present but buttonPanel absent, id holds R.id.buttonPanel at the
   * throw and no later view is searched.
   */
  @NonNull
  public static FragmentLoginStepTwoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bankImage;
      AppCompatImageView bankImage = ViewBindings.findChildViewById(rootView, id);
      if (bankImage == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      FrameLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.buttonProgressIndicator;
      CircularProgressIndicator buttonProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (buttonProgressIndicator == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.continueBtn;
      MaterialButton continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      // The resource id keeps the underscore form dynamic_fields while the field uses the
      // camel-case name dynamicFields.
      id = R.id.dynamic_fields;
      LinearLayout dynamicFields = ViewBindings.findChildViewById(rootView, id);
      if (dynamicFields == null) {
        break missingId;
      }

      id = R.id.incl_poweredBySeldeFen;
      // The include is first found as a plain View; it must exist before its binding is built in
      // the next statement.
      View inclPoweredBySeldeFen = ViewBindings.findChildViewById(rootView, id);
      if (inclPoweredBySeldeFen == null) {
        break missingId;
      }
      LayoutPoweredBySeldefenBinding binding_inclPoweredBySeldeFen =
          LayoutPoweredBySeldefenBinding.bind(inclPoweredBySeldeFen);

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      MaterialTextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.securityMsgTv;
      MaterialTextView securityMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (securityMsgTv == null) {
        break missingId;
      }

      // Runs only after all lookups pass; the cast throws ClassCastException if the layout root is
      // not a ConstraintLayout.
      return new FragmentLoginStepTwoBinding((ConstraintLayout) rootView, backButton, bankImage,
          buttonPanel, buttonProgressIndicator, closeBtn, continueBtn, dynamicFields,
          binding_inclPoweredBySeldeFen, linearLayout, progressBar, screenTitle, securityMsgTv);
    }
    // getResourceName turns the int id into a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
