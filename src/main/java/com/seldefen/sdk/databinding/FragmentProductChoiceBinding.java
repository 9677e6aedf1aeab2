/*
 * Gives typed access to the fragment_product_choice layout. Its ConstraintLayout root holds, among
 * other views, a scroll container, a constraint Group, an included sub-layout, an
 * AutoCompleteTextView and a nested ConstraintLayout section. inflate produces the view tree and
 * hands its root to bind. bind resolves each child by id in field order, builds a
 * LayoutPoweredBySeldefenBinding for the include, and constructs the binding only when every
 * lookup succeeded. Otherwise the first missing id is turned into its resource name and thrown in
 * a NullPointerException, so a returned binding never has a field left unset.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

public final class FragmentProductChoiceBinding implements ViewBinding {
  /**
   * The same view given to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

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
   * A ConstraintLayout Group is a helper that references other views by id rather than containing
   * them, so changing its visibility affects those referenced views.
   */
  @NonNull
  public final Group headerGroup;

  /**
   * Nested binding for the include; its children are not fields of this class and are reached
   * through it.
   */
  @NonNull
  public final LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen;

  @NonNull
  public final LinearLayout productInfoSection;

  @NonNull
  public final LinearLayout productLayout;

  @NonNull
  public final AutoCompleteTextView productLists;

  @NonNull
  public final MaterialTextView screenTitle;

  @NonNull
  public final MaterialTextView serviceDesc;

  @NonNull
  public final AppCompatImageView serviceImage;

  @NonNull
  public final MaterialTextView stepCountTv;

  @NonNull
  public final LinearLayout stepIndicatorLayout;

  /**
   * A second ConstraintLayout nested inside the root; bind finds it by id like any other child and
   * does not treat it as the root.
   */
  @NonNull
  public final ConstraintLayout stepIndicatorSection;

  /**
   * Assigns the references unchecked; bind is the path that guarantees none of them is null.
   */
  public FragmentProductChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout buttonPanel,
      @NonNull CircularProgressIndicator buttonProgressIndicator,
      @NonNull AppCompatImageView closeBtn, @NonNull MaterialButton continueBtn,
      @NonNull NestedScrollView dataCaptureScrollContainer, @NonNull Group headerGroup,
      @NonNull LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen,
      @NonNull LinearLayout productInfoSection, @NonNull LinearLayout productLayout,
      @NonNull AutoCompleteTextView productLists, @NonNull MaterialTextView screenTitle,
      @NonNull MaterialTextView serviceDesc, @NonNull AppCompatImageView serviceImage,
      @NonNull MaterialTextView stepCountTv, @NonNull LinearLayout stepIndicatorLayout,
      @NonNull ConstraintLayout stepIndicatorSection) {
    this.rootView = rootView;
    this.buttonPanel = buttonPanel;
    this.buttonProgressIndicator = buttonProgressIndicator;
    this.closeBtn = closeBtn;
    this.continueBtn = continueBtn;
    this.dataCaptureScrollContainer = dataCaptureScrollContainer;
    this.headerGroup = headerGroup;
    this.inclPoweredBySeldeFen = inclPoweredBySeldeFen;
    this.productInfoSection = productInfoSection;
    this.productLayout = productLayout;
    this.productLists = productLists;
    this.screenTitle = screenTitle;
    this.serviceDesc = serviceDesc;
    this.serviceImage = serviceImage;
    this.stepCountTv = stepCountTv;
    this.stepIndicatorLayout = stepIndicatorLayout;
    this.stepIndicatorSection = stepIndicatorSection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is not yet in
    // any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so the inflater never attaches and the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_product_choice, parent, false);
    // Attaching is done by hand, which throws if attachToParent is true while parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs the lookups in a fixed order, so when several views are absent only the earliest is
   * reported; e.g. if headerGroup and stepCountTv are both missing, the checks stop at headerGroup
   * and the message names <package>:id/headerGroup.
   */
  @NonNull
  public static FragmentProductChoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each break leaves this block with id naming the missing view; a full pass returns from
    // inside, so the throw after the block is reached only through a break.
    missingId: {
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
      // Found as a plain View because the next statement wraps it in its own binding class rather
      // than storing it directly.
      View inclPoweredBySeldeFen = ViewBindings.findChildViewById(rootView, id);
      if (inclPoweredBySeldeFen == null) {
        break missingId;
      }
      LayoutPoweredBySeldefenBinding binding_inclPoweredBySeldeFen =
          LayoutPoweredBySeldefenBinding.bind(inclPoweredBySeldeFen);

      id = R.id.productInfoSection;
      LinearLayout productInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (productInfoSection == null) {
        break missingId;
      }

      id = R.id.productLayout;
      LinearLayout productLayout = ViewBindings.findChildViewById(rootView, id);
      if (productLayout == null) {
        break missingId;
      }

      id = R.id.productLists;
      AutoCompleteTextView productLists = ViewBindings.findChildViewById(rootView, id);
      if (productLists == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      MaterialTextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.serviceDesc;
      MaterialTextView serviceDesc = ViewBindings.findChildViewById(rootView, id);
      if (serviceDesc == null) {
        break missingId;
      }

      id = R.id.serviceImage;
      AppCompatImageView serviceImage = ViewBindings.findChildViewById(rootView, id);
      if (serviceImage == null) {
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

      // Built only after every check passed; the cast throws ClassCastException if the layout root
      // is some other type.
      return new FragmentProductChoiceBinding((ConstraintLayout) rootView, buttonPanel,
          buttonProgressIndicator, closeBtn, continueBtn, dataCaptureScrollContainer, headerGroup,
          binding_inclPoweredBySeldeFen, productInfoSection, productLayout, productLists, screenTitle,
          serviceDesc, serviceImage, stepCountTv, stepIndicatorLayout, stepIndicatorSection);
    }
    // Resolves the numeric id to its resource name so the exception message identifies the view,
    // for example <package>:id/productLists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
