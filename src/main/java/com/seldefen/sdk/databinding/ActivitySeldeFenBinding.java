/*
 * Holds typed references to the views of one inflated activity layout, so callers do not repeat id
 * lookups. inflate builds the view tree from the layout resource and hands it to bind. bind
 * resolves each child by id, verifies it is present, and builds the holder. bind can also be
 * called directly on a tree inflated elsewhere. getRoot returns the top-level ConstraintLayout,
 * and the same instance is also exposed as parentView.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

public final class ActivitySeldeFenBinding implements ViewBinding {
  /**
   * Top of the bound tree. bind stores the same ConstraintLayout instance here and in parentView.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnStopExplicit;

  @NonNull
  public final MaterialButton btnStopImplicit;

  @NonNull
  public final MaterialButton btnTerminateTracking;

  @NonNull
  public final MaterialButton btnTest;

  @NonNull
  public final MaterialButton btnTestTrackingRequest;

  @NonNull
  public final MaterialButton btnTracking;

  @NonNull
  public final LinearLayoutCompat debugBar;

  @NonNull
  public final LinearLayoutCompat devTrackingContainer;

  @NonNull
  public final MaterialTextView errorText;

  /**
   * Not looked up as a child: bind casts the root itself, so this always equals rootView for
   * bindings made by bind.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout seldeFenFragmentContainer;

  @NonNull
  public final TextView tvTrackingSessionStatus;

  /**
   * Stores the given views as they are, with no checks. Only bind guarantees that none of them is
   * null.
   */
  public ActivitySeldeFenBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnStopExplicit, @NonNull MaterialButton btnStopImplicit,
      @NonNull MaterialButton btnTerminateTracking, @NonNull MaterialButton btnTest,
      @NonNull MaterialButton btnTestTrackingRequest, @NonNull MaterialButton btnTracking,
      @NonNull LinearLayoutCompat debugBar, @NonNull LinearLayoutCompat devTrackingContainer,
      @NonNull MaterialTextView errorText, @NonNull ConstraintLayout parentView,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout seldeFenFragmentContainer,
      @NonNull TextView tvTrackingSessionStatus) {
    this.rootView = rootView;
    this.btnStopExplicit = btnStopExplicit;
    this.btnStopImplicit = btnStopImplicit;
    this.btnTerminateTracking = btnTerminateTracking;
    this.btnTest = btnTest;
    this.btnTestTrackingRequest = btnTestTrackingRequest;
    this.btnTracking = btnTracking;
    this.debugBar = debugBar;
    this.devTrackingContainer = devTrackingContainer;
    this.errorText = errorText;
    this.parentView = parentView;
    this.progressBar = progressBar;
    this.seldeFenFragmentContainer = seldeFenFragmentContainer;
    this.tvTrackingSessionStatus = tvTrackingSessionStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeldeFenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are generated and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeldeFenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params from it
    // while returning the inflated view itself. Attaching is left to the check below.
    View root = inflater.inflate(R.layout.activity_qore_id, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, so when several views are absent the error names the first one
   * in this sequence. For example, with both btnTest and errorText missing, btnTest is reported.
   */
  @NonNull
  public static ActivitySeldeFenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id is reassigned before each lookup, so after any break it holds the id of the view that was
    // not found.
    missingId: {
      id = R.id.btnStopExplicit;
      MaterialButton btnStopExplicit = ViewBindings.findChildViewById(rootView, id);
      if (btnStopExplicit == null) {
        break missingId;
      }

      id = R.id.btnStopImplicit;
      MaterialButton btnStopImplicit = ViewBindings.findChildViewById(rootView, id);
      if (btnStopImplicit == null) {
        break missingId;
      }

      id = R.id.btnTerminateTracking;
      MaterialButton btnTerminateTracking = ViewBindings.findChildViewById(rootView, id);
      if (btnTerminateTracking == null) {
        break missingId;
      }

      id = R.id.btnTest;
      MaterialButton btnTest = ViewBindings.findChildViewById(rootView, id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.btnTestTrackingRequest;
      MaterialButton btnTestTrackingRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnTestTrackingRequest == null) {
        break missingId;
      }

      id = R.id.btnTracking;
      MaterialButton btnTracking = ViewBindings.findChildViewById(rootView, id);
      if (btnTracking == null) {
        break missingId;
      }

      id = R.id.debugBar;
      LinearLayoutCompat debugBar = ViewBindings.findChildViewById(rootView, id);
      if (debugBar == null) {
        break missingId;
      }

      id = R.id.devTrackingContainer;
      LinearLayoutCompat devTrackingContainer = ViewBindings.findChildViewById(rootView, id);
      if (devTrackingContainer == null) {
        break missingId;
      }

      id = R.id.errorText;
      MaterialTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // The root serves as parentView and is cast, not searched. A root of another type throws
      // ClassCastException here, before the remaining lookups.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.seldeFenFragmentContainer;
      FrameLayout seldeFenFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (seldeFenFragmentContainer == null) {
        break missingId;
      }

      id = R.id.tvTrackingSessionStatus;
      TextView tvTrackingSessionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackingSessionStatus == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and parentView reference one
      // object.
      return new ActivitySeldeFenBinding((ConstraintLayout) rootView, btnStopExplicit, btnStopImplicit,
          btnTerminateTracking, btnTest, btnTestTrackingRequest, btnTracking, debugBar,
          devTrackingContainer, errorText, parentView, progressBar, seldeFenFragmentContainer,
          tvTrackingSessionStatus);
    }
    // getResourceName converts the numeric id into its package:type/entry name, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends binding with a NullPointerException instead of producing a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
