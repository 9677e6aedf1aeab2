/*
 * Gives typed access to a ConstraintLayout-rooted screen that combines a camera PreviewView, an
 * image view, take, retake and submit buttons, progress bars and a nested loader. inflate creates
 * the view tree and passes it to bind. bind resolves each child by id and delegates the included
 * loader subtree to AppLoaderBinding.bind. A binding returned by bind has every field set, and any
 * missing view ends in a NullPointerException naming its resource.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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

public final class FragmentBackgroundImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested binding, not a view. Its root is the included view found under the appLoader id.
   */
  @NonNull
  public final AppLoaderBinding appLoader;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final RelativeLayout boxLayoutForPoweredBySeldefen;

  @NonNull
  public final ShapeableImageView cameraImage;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * The root itself, cast rather than looked up, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final PreviewView preview;

  @NonNull
  public final MaterialButton reTakePhotoBtn;

  @NonNull
  public final LinearLayout retakeNextBtnHolder;

  @NonNull
  public final ProgressBar seekBar;

  @NonNull
  public final LinearLayout stepSeekBarCounter;

  @NonNull
  public final MaterialButton submitBtn;

  @NonNull
  public final MaterialButton takePhotoBtn;

  /**
   * Stores the arguments unchecked. bind passes one instance for both rootView and parentView.
   */
  public FragmentBackgroundImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppLoaderBinding appLoader, @NonNull AppCompatImageView backButton,
      @NonNull RelativeLayout boxLayoutForPoweredBySeldefen,
      @NonNull ShapeableImageView cameraImage, @NonNull ProgressBar loadingProgress,
      @NonNull ConstraintLayout parentView, @NonNull PreviewView preview,
      @NonNull MaterialButton reTakePhotoBtn, @NonNull LinearLayout retakeNextBtnHolder,
      @NonNull ProgressBar seekBar, @NonNull LinearLayout stepSeekBarCounter,
      @NonNull MaterialButton submitBtn, @NonNull MaterialButton takePhotoBtn) {
    this.rootView = rootView;
    this.appLoader = appLoader;
    this.backButton = backButton;
    this.boxLayoutForPoweredBySeldefen = boxLayoutForPoweredBySeldefen;
    this.cameraImage = cameraImage;
    this.loadingProgress = loadingProgress;
    this.parentView = parentView;
    this.preview = preview;
    this.reTakePhotoBtn = reTakePhotoBtn;
    this.retakeNextBtnHolder = retakeNextBtnHolder;
    this.seekBar = seekBar;
    this.stepSeekBarCounter = stepSeekBarCounter;
    this.submitBtn = submitBtn;
    this.takePhotoBtn = takePhotoBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackgroundImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params are generated and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackgroundImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching happens below, so the returned root is the
    // inflated view.
    View root = inflater.inflate(R.layout.fragment_background_image, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackgroundImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.appLoader;
      // Found as a plain View, because only the nested binding built from it is kept.
      View appLoader = ViewBindings.findChildViewById(rootView, id);
      if (appLoader == null) {
        break missingId;
      }
      // The nested bind runs immediately. If the included root is not a RelativeLayout it throws
      // ClassCastException. If one of its children is missing, it throws its own
      // NullPointerException naming that child. Either exception leaves this method directly,
      // without reaching the error path below.
      AppLoaderBinding appLoaderBinding = AppLoaderBinding.bind(appLoader);

      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.box_layout_for_powered_by_seldefen;
      RelativeLayout boxLayoutForPoweredBySeldefen = ViewBindings.findChildViewById(rootView, id);
      if (boxLayoutForPoweredBySeldefen == null) {
        break missingId;
      }

      id = R.id.cameraImage;
      ShapeableImageView cameraImage = ViewBindings.findChildViewById(rootView, id);
      if (cameraImage == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // The root is cast before the later lookups, so a wrong root type throws ClassCastException
      // even if preview or a later view is also missing.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.preview;
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.reTakePhotoBtn;
      MaterialButton reTakePhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (reTakePhotoBtn == null) {
        break missingId;
      }

      id = R.id.retakeNextBtnHolder;
      LinearLayout retakeNextBtnHolder = ViewBindings.findChildViewById(rootView, id);
      if (retakeNextBtnHolder == null) {
        break missingId;
      }

      id = R.id.seekBar;
      ProgressBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.stepSeekBarCounter;
      LinearLayout stepSeekBarCounter = ViewBindings.findChildViewById(rootView, id);
      if (stepSeekBarCounter == null) {
        break missingId;
      }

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

      // parentView fills both the rootView and parentView parameters, so getRoot and parentView
      // return the same object.
      return new FragmentBackgroundImageBinding(parentView, appLoaderBinding,
          backButton, boxLayoutForPoweredBySeldefen, cameraImage, loadingProgress,
          parentView, preview, reTakePhotoBtn, retakeNextBtnHolder, seekBar,
          stepSeekBarCounter, submitBtn, takePhotoBtn);
    }
    // Reached only after a break in this method, with id holding the view that was not found.
    // Failures inside the nested loader binding never arrive here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
