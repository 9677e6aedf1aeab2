/*
 * Gives typed, non-null handles to the views of the fragment_product_fields layout, so callers can
 * reach them without their own findViewById calls. Either inflate method inflates that layout and
 * passes the new root to bind. bind resolves each required child by id, wraps the included block
 * in its own binding, and only then builds the instance through the constructor. A layout that
 * lacks any required child never yields a binding: bind throws a NullPointerException naming the
 * first absent id. All fields are final once constructed, and getRoot returns the same root that
 * bind received.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
 * Instances are plain holders: they keep no state beyond the final view references and do not
 * change the views themselves.
 */
public final class FragmentProductFieldsBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it receives to ConstraintLayout, so a root of
   * any other type fails there with a ClassCastException.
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
  public final MaterialTextView collectionTitleTv;

  @NonNull
  public final MaterialButton continueBtn;

  @NonNull
  public final NestedScrollView dataCaptureScrollContainer;

  @NonNull
  public final Group headerGroup;

  /**
   * Nested binding for the included block, built by LayoutPoweredBySeldefenBinding.bind from the
   * view carrying the include id; that block's children are reached through this object rather
   * than as fields of this class.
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
  public final MaterialTextView stepCountTv;

  @NonNull
  public final TextView tvNoFields;

  @NonNull
  public final ConstraintLayout workflowHeaderSection;

  @NonNull
  public final ProgressBar workflowStepIndicator;

  @NonNull
  public final MaterialTextView workflowTitleTv;

  /**
   * Stores the given references as they are, with no lookups or null checks; bind is the path that
   * makes every argument come from the same inflated tree.
   */
  public FragmentProductFieldsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat applicantInfoSection, @NonNull MaterialTextView applicantInfoTv,
      @NonNull LinearLayout applicantLayout, @NonNull AppCompatImageView backButton,
      @NonNull FrameLayout buttonPanel, @NonNull CircularProgressIndicator buttonProgressIndicator,
      @NonNull AppCompatImageView closeBtn, @NonNull MaterialTextView collectionTitleTv,
      @NonNull MaterialButton continueBtn,
      @NonNull NestedScrollView dataCaptureScrollContainer, @NonNull Group headerGroup,
      @NonNull LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen,
      @NonNull AppCompatImageView liveChildFace, @NonNull MaterialTextView noFieldTitle,
      @NonNull LinearLayout noFieldsLayout, @NonNull MaterialTextView productDesc,
      @NonNull AppCompatImageView productImage, @NonNull LinearLayout productInfoSection,
      @NonNull MaterialTextView productInfoTv, @NonNull LinearLayout productLayout,
      @NonNull MaterialTextView stepCountTv, @NonNull TextView tvNoFields,
      @NonNull ConstraintLayout workflowHeaderSection, @NonNull ProgressBar workflowStepIndicator,
      @NonNull MaterialTextView workflowTitleTv) {
    this.rootView = rootView;
    this.applicantInfoSection = applicantInfoSection;
    this.applicantInfoTv = applicantInfoTv;
    this.applicantLayout = applicantLayout;
    this.backButton = backButton;
    this.buttonPanel = buttonPanel;
    this.buttonProgressIndicator = buttonProgressIndicator;
    this.closeBtn = closeBtn;
    this.collectionTitleTv = collectionTitleTv;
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
    this.stepCountTv = stepCountTv;
    this.tvNoFields = tvNoFields;
    this.workflowHeaderSection = workflowHeaderSection;
    this.workflowStepIndicator = workflowStepIndicator;
    this.workflowTitleTv = workflowTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout params for the root from its XML layout
    // attributes, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root.
    // Attaching is always false here and done below, because passing true would make inflate
    // return the parent instead of the new root that bind needs.
    View root = inflater.inflate(R.layout.fragment_product_fields, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing child is reported only once the root is already
    // inside the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentProductFieldsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Leaving this labelled block by break skips the return at its end and falls through to the
    // throw, so the block only completes normally by constructing the binding. id keeps the id of
    // the lookup in progress, so after a break it names the absent view.
    missingId: {
      id = R.id.applicantInfoSection;
      // findChildViewById looks below rootView and returns null, rather than throwing, when
      // nothing carries the id.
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

      // Lookups run in a fixed order, so if both closeBtn and continueBtn were absent the message
      // would name closeBtn, the earlier one.
      id = R.id.closeBtn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.collectionTitleTv;
      MaterialTextView collectionTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (collectionTitleTv == null) {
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
      // The include is fetched as a plain View because only its id is known at this level; the
      // next step turns it into the typed nested binding.
      View inclPoweredBySeldeFen = ViewBindings.findChildViewById(rootView, id);
      if (inclPoweredBySeldeFen == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so the nested binding is built even when a later
      // view turns out to be missing and bind then throws.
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

      id = R.id.stepCountTv;
      MaterialTextView stepCountTv = ViewBindings.findChildViewById(rootView, id);
      if (stepCountTv == null) {
        break missingId;
      }

      id = R.id.tvNoFields;
      TextView tvNoFields = ViewBindings.findChildViewById(rootView, id);
      if (tvNoFields == null) {
        break missingId;
      }

      id = R.id.workflowHeaderSection;
      ConstraintLayout workflowHeaderSection = ViewBindings.findChildViewById(rootView, id);
      if (workflowHeaderSection == null) {
        break missingId;
      }

      id = R.id.workflowStepIndicator;
      ProgressBar workflowStepIndicator = ViewBindings.findChildViewById(rootView, id);
      if (workflowStepIndicator == null) {
        break missingId;
      }

      id = R.id.workflowTitleTv;
      MaterialTextView workflowTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (workflowTitleTv == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, and the root is cast only after all
      // children were found. Several arguments share a type, such as the many MaterialTextViews,
      // so they must stay in the constructor's parameter order; a swap would still compile.
      return new FragmentProductFieldsBinding((ConstraintLayout) rootView, applicantInfoSection,
          applicantInfoTv, applicantLayout, backButton, buttonPanel, buttonProgressIndicator,
          closeBtn, collectionTitleTv, continueBtn, dataCaptureScrollContainer, headerGroup,
          binding_inclPoweredBySeldeFen, liveChildFace, noFieldTitle, noFieldsLayout, productDesc,
          productImage, productInfoSection, productInfoTv, productLayout, stepCountTv, tvNoFields,
          workflowHeaderSection, workflowStepIndicator, workflowTitleTv);
    }
    // getResourceName gives a name of the form package:id/closeBtn for an absent closeBtn, so the
    // message identifies the view without the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise of bind and of both
    // inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
