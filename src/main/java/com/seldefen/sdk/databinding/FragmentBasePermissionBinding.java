/*
 * Holds typed references to the views of the fragment_base_permission layout. inflate creates the
 * view tree and passes its root to bind. bind looks up each required child by id, binds the
 * included layout through LayoutPoweredBySeldefenBinding and builds the holder, whose getRoot
 * returns the root ConstraintLayout. A missing child makes bind throw, so the layout's ids and
 * view types must stay in step with this class.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

/**
 * View binding for R.layout.fragment_base_permission, the permission notice shown by
 * BasePermissionFragment. Every field is non-null once bind returns.
 */
public final class FragmentBasePermissionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton ctaButton;

  /**
   * A nested binding, not a View: the included layout's views are reached through it.
   */
  @NonNull
  public final LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen;

  @NonNull
  public final MaterialTextView permissionNotice;

  @NonNull
  public final MaterialTextView permissionNoticeTitle;

  @NonNull
  public final AppCompatImageView screenIllustration;

  /**
   * Stores the references as given and checks none of them; bind is the path that verifies them.
   */
  public FragmentBasePermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton ctaButton,
      @NonNull LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen,
      @NonNull MaterialTextView permissionNotice, @NonNull MaterialTextView permissionNoticeTitle,
      @NonNull AppCompatImageView screenIllustration) {
    this.rootView = rootView;
    this.ctaButton = ctaButton;
    this.inclPoweredBySeldeFen = inclPoweredBySeldeFen;
    this.permissionNotice = permissionNotice;
    this.permissionNoticeTitle = permissionNoticeTitle;
    this.screenIllustration = screenIllustration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_base_permission, parent, false);
    // Attaching here, rather than through inflate's own attach flag, keeps the returned view the
    // inflated root, which bind needs, instead of the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasePermissionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Every break leaves id holding the id just tried and skips the return below.
    missingId: {
      id = R.id.ctaButton;
      // Lookups run in field order, so with both permissionNotice and screenIllustration missing,
      // the error names permissionNotice.
      MaterialButton ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }

      id = R.id.incl_poweredBySeldeFen;
      // Typed as View because the included layout decides its own root type.
      View inclPoweredBySeldeFen = ViewBindings.findChildViewById(rootView, id);
      if (inclPoweredBySeldeFen == null) {
        break missingId;
      }
      // The included layout is bound through its own binding.
      LayoutPoweredBySeldefenBinding binding_inclPoweredBySeldeFen =
          LayoutPoweredBySeldefenBinding.bind(inclPoweredBySeldeFen);

      id = R.id.permissionNotice;
      MaterialTextView permissionNotice = ViewBindings.findChildViewById(rootView, id);
      if (permissionNotice == null) {
        break missingId;
      }

      id = R.id.permissionNoticeTitle;
      MaterialTextView permissionNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionNoticeTitle == null) {
        break missingId;
      }

      id = R.id.screenIllustration;
      AppCompatImageView screenIllustration = ViewBindings.findChildViewById(rootView, id);
      if (screenIllustration == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here.
      return new FragmentBasePermissionBinding((ConstraintLayout) rootView, ctaButton,
          binding_inclPoweredBySeldeFen, permissionNotice, permissionNoticeTitle,
          screenIllustration);
    }
    // id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown at bind time, so a layout missing a view fails on first inflation rather than on
    // first use; the message carries the full resource name, ending in id/ctaButton when that view
    // is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
