/*
 * Gives typed access to the views of the applicant data screen, whose root is a ConstraintLayout.
 * Both inflate overloads build the view tree from fragment_workflow_applicant_data and pass its
 * root to bind. bind finds each required child by id, binds the included powered-by layout through
 * that layout's own binding class, and only then constructs the instance. The object keeps nothing
 * but these final references, so one binding stays tied to the one view tree it was built from. If
 * the layout lacks a required child, bind throws a NullPointerException and no partly filled
 * binding is ever returned.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
 * Instances come from the constructor, normally called by bind. Every field is final, so the
 * references cannot be reassigned afterward.
 */
public final class FragmentWorkflowApplicantDataBinding implements ViewBinding {
  /**
   * Top-level view of the layout and the value getRoot returns. bind casts the passed view to
   * ConstraintLayout, so a layout with any other root type fails there with a ClassCastException.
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
  public final FrameLayout buttonPanel;

  @NonNull
  public final CircularProgressIndicator buttonProgressIndicator;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final MaterialButton continueBtn;

  @NonNull
  public final NestedScrollView dataCaptureScrollContainer;

  /**
   * A ConstraintLayout helper that draws nothing itself. Changing its visibility applies to every
   * view it references, so the header can be shown or hidden as one unit.
   */
  @NonNull
  public final Group headerGroup;

  /**
   * This is a nested binding, not a view. Its root is the included layout's root, and that
   * layout's text view is reached through it.
   */
  @NonNull
  public final LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen;

  @NonNull
  public final AppCompatImageView orgLogo;

  @NonNull
  public final MaterialTextView productDesc;

  @NonNull
  public final MaterialTextView screenTitle;

  @NonNull
  public final LinearLayout tvGetStartedBox;

  /**
   * Stores the references exactly as given, with no checks. bind is the path that makes sure each
   * one exists before calling this.
   */
  public FragmentWorkflowApplicantDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat applicantInfoSection, @NonNull MaterialTextView applicantInfoTv,
      @NonNull LinearLayout applicantLayout, @NonNull FrameLayout buttonPanel,
      @NonNull CircularProgressIndicator buttonProgressIndicator,
      @NonNull AppCompatImageView closeBtn, @NonNull MaterialButton continueBtn,
      @NonNull NestedScrollView dataCaptureScrollContainer, @NonNull Group headerGroup,
      @NonNull LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen,
      @NonNull AppCompatImageView orgLogo, @NonNull MaterialTextView productDesc,
      @NonNull MaterialTextView screenTitle, @NonNull LinearLayout tvGetStartedBox) {
    this.rootView = rootView;
    this.applicantInfoSection = applicantInfoSection;
    this.applicantInfoTv = applicantInfoTv;
    this.applicantLayout = applicantLayout;
    this.buttonPanel = buttonPanel;
    this.buttonProgressIndicator = buttonProgressIndicator;
    this.closeBtn = closeBtn;
    this.continueBtn = continueBtn;
    this.dataCaptureScrollContainer = dataCaptureScrollContainer;
    this.headerGroup = headerGroup;
    this.inclPoweredBySeldeFen = inclPoweredBySeldeFen;
    this.orgLogo = orgLogo;
    this.productDesc = productDesc;
    this.screenTitle = screenTitle;
    this.tvGetStartedBox = tvGetStartedBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container. The caller must
   * attach it to a container itself.
   */
  @NonNull
  public static FragmentWorkflowApplicantDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkflowApplicantDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false still lets the parent build layout
    // params from the layout's layout_* attributes. It also returns the layout root rather than
    // the parent, which is what bind needs. The view is attached only afterwards, by addView, and
    // only when asked.
    View root = inflater.inflate(R.layout.fragment_workflow_applicant_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkflowApplicantDataBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that was not found.
    int id;
    missingId: {
      id = R.id.applicantInfoSection;
      // Lookups run in a fixed order and the first miss ends the block, so the exception names
      // only the earliest absent id. For example, if closeBtn and orgLogo were both missing, the
      // message would name closeBtn. findChildViewById searches the root's descendants, not the
      // root itself.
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
      // The include is fetched as a plain View by the include's own id, because what is needed
      // here is its root, not a typed widget.
      View inclPoweredBySeldeFen = ViewBindings.findChildViewById(rootView, id);
      if (inclPoweredBySeldeFen == null) {
        break missingId;
      }
      // The nested bind can throw its own missing-view exception. If it does, orgLogo and the
      // views after it are never checked.
      LayoutPoweredBySeldefenBinding binding_inclPoweredBySeldeFen = LayoutPoweredBySeldefenBinding.bind(inclPoweredBySeldeFen);

      id = R.id.orgLogo;
      AppCompatImageView orgLogo = ViewBindings.findChildViewById(rootView, id);
      if (orgLogo == null) {
        break missingId;
      }

      id = R.id.productDesc;
      MaterialTextView productDesc = ViewBindings.findChildViewById(rootView, id);
      if (productDesc == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      MaterialTextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.tvGetStartedBox;
      LinearLayout tvGetStartedBox = ViewBindings.findChildViewById(rootView, id);
      if (tvGetStartedBox == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so no null goes into the constructor. The root
      // cast comes last, after all child lookups.
      return new FragmentWorkflowApplicantDataBinding((ConstraintLayout) rootView,
          applicantInfoSection, applicantInfoTv, applicantLayout, buttonPanel,
          buttonProgressIndicator, closeBtn, continueBtn, dataCaptureScrollContainer, headerGroup,
          binding_inclPoweredBySeldeFen, orgLogo, productDesc, screenTitle, tvGetStartedBox);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so the message names the view rather than giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
