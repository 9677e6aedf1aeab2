/*
 * Binds the fragment_product_fields_old layout into typed, final view references so code can use
 * them without its own lookups. Both inflate overloads inflate that layout and pass the root to
 * bind. bind finds each required child by id in a fixed order, builds the nested binding for the
 * included block, then calls the constructor. If any child is absent, no instance is created and a
 * NullPointerException names the first id that failed. Beside the shared header, product,
 * applicant and button views, this layout requires screenTitle, stepIndicatorLayout and
 * stepIndicatorSection.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

/**
 * Holds references only; creating an instance performs no view changes, and the fields never
 * change afterwards.
 */
public final class FragmentProductFieldsOldBinding implements ViewBinding {
  /**
   * bind obtains this by casting its argument, so the layout's root must be a ConstraintLayout or
   * bind ends in a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat applicantInfoSection;

  @NonNull
  public final MaterialTextView applicantInfoTv;

  @NonNull
  public final LinearLayout applicantLayout;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final FrameLayout buttonPanel;

  @NonNull
  public final CircularProgressIndicator buttonProgressIndicator;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final MaterialButton continueBtn;

  @NonNull
  public final NestedScrollView dataCaptureScrollContainer;

  @NonNull
  public final Group headerGroup;

  /**
   * Typed binding over the included view, produced by LayoutPoweredBySeldefenBinding.bind; the
   * included layout's children are reached through it, not through fields of this class.
   */
  @NonNull
  public final LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen;

  @NonNull
  public final AppCompatImageView liveChildFace;

  @NonNull
  public final MaterialTextView noFieldTitle;

  @NonNull
  public final LinearLayout noFieldsLayout;

  @NonNull
  public final MaterialTextView productDesc;

  @NonNull
  public final AppCompatImageView productImage;

  @NonNull
  public final LinearLayout productInfoSection;

  @NonNull
  public final MaterialTextView productInfoTv;

  @NonNull
  public final LinearLayout productLayout;

  @NonNull
  public final MaterialTextView screenTitle;

  @NonNull
  public final MaterialTextView stepCountTv;

  @NonNull
  public final LinearLayout stepIndicatorLayout;

  /**
   * A ConstraintLayout inside the tree, found by its own id like any other child; it is distinct
   * from rootView.
   */
  @NonNull
  public final ConstraintLayout stepIndicatorSection;

  @NonNull
  public final TextView tvNoFields;

  /**
   * Assigns each argument to the field of the same name with no validation; callers that skip bind
   * must supply views from one tree themselves.
   */
  public FragmentProductFieldsOldBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat applicantInfoSection, @NonNull MaterialTextView applicantInfoTv,
      @NonNull LinearLayout applicantLayout, @NonNull AppCompatImageView backButton,
      @NonNull FrameLayout buttonPanel,
      @NonNull CircularProgressIndicator buttonProgressIndicator,
      @NonNull AppCompatImageView closeBtn, @NonNull MaterialButton continueBtn,
      @NonNull NestedScrollView dataCaptureScrollContainer, @NonNull Group headerGroup,
      @NonNull LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen,
      @NonNull AppCompatImageView liveChildFace, @NonNull MaterialTextView noFieldTitle,
      @NonNull LinearLayout noFieldsLayout, @NonNull MaterialTextView productDesc,
      @NonNull AppCompatImageView productImage, @NonNull LinearLayout productInfoSection,
      @NonNull MaterialTextView productInfoTv, @NonNull LinearLayout productLayout,
      @NonNull MaterialTextView screenTitle, @NonNull MaterialTextView stepCountTv,
      @NonNull LinearLayout stepIndicatorLayout,
      @NonNull ConstraintLayout stepIndicatorSection, @NonNull TextView tvNoFields) {
    this.rootView = rootView;
    this.applicantInfoSection = applicantInfoSection;
    this.applicantInfoTv = applicantInfoTv;
    this.applicantLayout = applicantLayout;
    this.backButton = backButton;
    this.buttonPanel = buttonPanel;
    this.buttonProgressIndicator = buttonProgressIndicator;
    this.closeBtn = closeBtn;
    this.continueBtn = continueBtn;
    this.dataCaptureScrollContainer = dataCaptureScrollContainer;
    this.headerGroup = headerGroup;
    this.inclPoweredBySeldeFen = inclPoweredBySeldeFen;
    this.liveChildFace = liveChildFace;
    this.noFieldTitle = noFieldTitle;
    this.noFieldsLayout = noFieldsLayout;
    this.productDesc = productDesc;
    this.productImage = productImage;
    this.productInfoSection = productInfoSection;
    this.productInfoTv = productInfoTv;
    this.productLayout = productLayout;
    this.screenTitle = screenTitle;
    this.stepCountTv = stepCountTv;
    this.stepIndicatorLayout = stepIndicatorLayout;
    this.stepIndicatorSection = stepIndicatorSection;
    this.tvNoFields = tvNoFields;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductFieldsOldBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params generated from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductFieldsOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater: passing true would make inflate return
    // the parent rather than the inflated root. The parent still serves to generate the root's
    // layout params.
    View root = inflater.inflate(R.layout.fragment_product_fields_old, parent, false);
    // A null parent combined with attachToParent true fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs, so a bind failure leaves it already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentProductFieldsOldBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A break from any lookup leaves this block without reaching the return and goes straight to
    // the throw below. id then still holds the id being sought when the lookup came back null.
    missingId: {
      id = R.id.applicantInfoSection;
      // Returns null instead of throwing when no view under rootView has this id, which is what
      // each null check relies on.
      LinearLayoutCompat applicantInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (applicantInfoSection == null) {
        break missingId;
      }

      id = R.id.applicantInfoTv;
      MaterialTextView applicantInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (applicantInfoTv == null) {
        break missingId;
      }

      id = R.id.applicantLayout;
      LinearLayout applicantLayout = ViewBindings.findChildViewById(rootView, id);
      if (applicantLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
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

      id = R.id.dataCaptureScrollContainer;
      NestedScrollView dataCaptureScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataCaptureScrollContainer == null) {
        break missingId;
      }

      id = R.id.headerGroup;
      Group headerGroup = ViewBindings.findChildViewById(rootView, id);
      if (headerGroup == null) {
        break missingId;
      }

      id = R.id.incl_poweredBySeldeFen;
      // Only the include's root is found here, typed as View; the typed nested binding is made
      // from it in the next statement.
      View inclPoweredBySeldeFen = ViewBindings.findChildViewById(rootView, id);
      if (inclPoweredBySeldeFen == null) {
        break missingId;
      }
      // The nested binding is created before the later lookups, so it is also built on a call that
      // then fails on a later missing view.
      LayoutPoweredBySeldefenBinding binding_inclPoweredBySeldeFen = LayoutPoweredBySeldefenBinding.bind(inclPoweredBySeldeFen);

      id = R.id.live_child_face;
      AppCompatImageView liveChildFace = ViewBindings.findChildViewById(rootView, id);
      if (liveChildFace == null) {
        break missingId;
      }

      id = R.id.noFieldTitle;
      MaterialTextView noFieldTitle = ViewBindings.findChildViewById(rootView, id);
      if (noFieldTitle == null) {
        break missingId;
      }

      id = R.id.noFieldsLayout;
      LinearLayout noFieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (noFieldsLayout == null) {
        break missingId;
      }

      id = R.id.productDesc;
      MaterialTextView productDesc = ViewBindings.findChildViewById(rootView, id);
      if (productDesc == null) {
        break missingId;
      }

      id = R.id.productImage;
      AppCompatImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productInfoSection;
      LinearLayout productInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (productInfoSection == null) {
        break missingId;
      }

      id = R.id.productInfoTv;
      MaterialTextView productInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (productInfoTv == null) {
        break missingId;
      }

      id = R.id.productLayout;
      LinearLayout productLayout = ViewBindings.findChildViewById(rootView, id);
      if (productLayout == null) {
        break missingId;
      }

      // Because of the fixed order, if screenTitle and tvNoFields were both absent the exception
      // would name screenTitle.
      id = R.id.screenTitle;
      MaterialTextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.stepCountTv;
      MaterialTextView stepCountTv = ViewBindings.findChildViewById(rootView, id);
      if (stepCountTv == null) {
        break missingId;
      }

      id = R.id.stepIndicatorLayout;
      LinearLayout stepIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepIndicatorLayout == null) {
        break missingId;
      }

      id = R.id.stepIndicatorSection;
      ConstraintLayout stepIndicatorSection = ViewBindings.findChildViewById(rootView, id);
      if (stepIndicatorSection == null) {
        break missingId;
      }

      id = R.id.tvNoFields;
      TextView tvNoFields = ViewBindings.findChildViewById(rootView, id);
      if (tvNoFields == null) {
        break missingId;
      }

      // Only reached after every lookup succeeded; the cast of the root happens last. Many
      // arguments share a type, such as MaterialTextView and LinearLayout, so their order must
      // match the constructor's parameters exactly.
      return new FragmentProductFieldsOldBinding((ConstraintLayout) rootView,
          applicantInfoSection, applicantInfoTv, applicantLayout, backButton, buttonPanel,
          buttonProgressIndicator, closeBtn, continueBtn, dataCaptureScrollContainer, headerGroup,
          binding_inclPoweredBySeldeFen, liveChildFace, noFieldTitle, noFieldsLayout, productDesc,
          productImage, productInfoSection, productInfoTv, productLayout, screenTitle,
          stepCountTv, stepIndicatorLayout, stepIndicatorSection, tvNoFields);
    }
    // Converts the failing integer id into its resource name, such as package:id/screenTitle, for
    // a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Signalling failure by exception rather than returning null keeps the @NonNull contract of
    // bind and of both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
