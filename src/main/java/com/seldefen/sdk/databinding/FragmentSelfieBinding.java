/*
 * Holds typed references to the fragment_selfie views: a back button, a shapeable image view, a
 * CameraX PreviewView, two progress bars and the take, retake and submit buttons. inflate creates
 * the tree and hands its root to bind. bind resolves each child in field order, binds the included
 * layout through LayoutPoweredBySeldefenBinding and builds the holder; getRoot returns the root
 * ConstraintLayout. bind throws as soon as one child is missing and names that child, so the
 * layout must keep every id and view type used here.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.seldefen.sdk.R;

/**
 * View binding for R.layout.fragment_selfie (SelfieFragment). It has the same capture views as
 * fragment_background_image. Every field is non-null once bind returns.
 */
public final class FragmentSelfieBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final ShapeableImageView cameraImage;

  @NonNull
  public final LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final PreviewView preview;

  @NonNull
  public final MaterialButton reTakePhotoBtn;

  /**
   * Declared as ProgressBar despite its name; only ProgressBar members are reachable without a
   * cast.
   */
  @NonNull
  public final ProgressBar seekBar;

  @NonNull
  public final MaterialButton submitBtn;

  @NonNull
  public final MaterialButton takePhotoBtn;

  /**
   * Stores the ten references unchecked; bind is the path that verifies them.
   */
  public FragmentSelfieBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull ShapeableImageView cameraImage,
      @NonNull LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen,
      @NonNull ProgressBar loadingProgress, @NonNull PreviewView preview,
      @NonNull MaterialButton reTakePhotoBtn, @NonNull ProgressBar seekBar,
      @NonNull MaterialButton submitBtn, @NonNull MaterialButton takePhotoBtn) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cameraImage = cameraImage;
    this.inclPoweredBySeldeFen = inclPoweredBySeldeFen;
    this.loadingProgress = loadingProgress;
    this.preview = preview;
    this.reTakePhotoBtn = reTakePhotoBtn;
    this.seekBar = seekBar;
    this.submitBtn = submitBtn;
    this.takePhotoBtn = takePhotoBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfieBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_selfie, parent, false);
    // Added after inflation so the returned view is the inflated root, which bind needs, rather
    // than the parent that inflating with attach set would return.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfieBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Each break leaves id at the lookup that failed and skips the return.
    missingId: {
      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cameraImage;
      ShapeableImageView cameraImage = ViewBindings.findChildViewById(rootView, id);
      if (cameraImage == null) {
        break missingId;
      }

      id = R.id.incl_poweredBySeldeFen;
      // Typed as View since the included layout picks its own root type; its children are bound by
      // LayoutPoweredBySeldefenBinding.bind.
      View inclPoweredBySeldeFen = ViewBindings.findChildViewById(rootView, id);
      if (inclPoweredBySeldeFen == null) {
        break missingId;
      }
      // The included layout is bound through its own binding.
      LayoutPoweredBySeldefenBinding binding_inclPoweredBySeldeFen =
          LayoutPoweredBySeldefenBinding.bind(inclPoweredBySeldeFen);

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.preview;
      // findChildViewById is cast to the declared type, so a layout view of another class throws
      // ClassCastException here instead of the missing-view error.
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.reTakePhotoBtn;
      MaterialButton reTakePhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (reTakePhotoBtn == null) {
        break missingId;
      }

      id = R.id.seekBar;
      ProgressBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // submitBtn is looked up under submit_btn, the one id in this binding that differs from its
      // field name.
      id = R.id.submit_btn;
      MaterialButton submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.takePhotoBtn;
      MaterialButton takePhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoBtn == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here.
      return new FragmentSelfieBinding((ConstraintLayout) rootView, backButton, cameraImage,
          binding_inclPoweredBySeldeFen, loadingProgress, preview, reTakePhotoBtn, seekBar,
          submitBtn, takePhotoBtn);
    }
    // id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built from the failing id's full resource name, e.g. ending in id/preview
    // when the PreviewView is absent and every earlier lookup succeeded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
