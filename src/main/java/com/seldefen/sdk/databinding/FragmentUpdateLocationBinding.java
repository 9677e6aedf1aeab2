package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

/**
 * View binding for R.layout.fragment_update_location (UpdateLocationFragment). mapView is the
 * container that hosts the SupportMapFragment; the fragment itself is found through
 * childFragmentManager.findFragmentById(R.id.mapView). Every field is non-null once bind returns.
 */
public final class FragmentUpdateLocationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton continueBtn;

  @NonNull
  public final LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen;

  @NonNull
  public final AppCompatImageView locationMarker;

  @NonNull
  public final FragmentContainerView mapView;

  @NonNull
  public final MaterialTextView noteLocationMarker;

  public FragmentUpdateLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton continueBtn,
      @NonNull LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen,
      @NonNull AppCompatImageView locationMarker, @NonNull FragmentContainerView mapView,
      @NonNull MaterialTextView noteLocationMarker) {
    this.rootView = rootView;
    this.continueBtn = continueBtn;
    this.inclPoweredBySeldeFen = inclPoweredBySeldeFen;
    this.locationMarker = locationMarker;
    this.mapView = mapView;
    this.noteLocationMarker = noteLocationMarker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_update_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateLocationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.continueBtn;
      MaterialButton continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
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

      id = R.id.locationMarker;
      AppCompatImageView locationMarker = ViewBindings.findChildViewById(rootView, id);
      if (locationMarker == null) {
        break missingId;
      }

      id = R.id.mapView;
      FragmentContainerView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.noteLocationMarker;
      MaterialTextView noteLocationMarker = ViewBindings.findChildViewById(rootView, id);
      if (noteLocationMarker == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here.
      return new FragmentUpdateLocationBinding((ConstraintLayout) rootView, continueBtn,
          binding_inclPoweredBySeldeFen, locationMarker, mapView, noteLocationMarker);
    }
    // id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
