package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

/**
 * Binding for layout_powered_by_seldefen. It is also reached through an include in the applicant
 * data screen, where this bind runs on the included root.
 */
public final class LayoutPoweredBySeldefenBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView seldefenSubstrPoweredBy;

  public LayoutPoweredBySeldefenBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView seldefenSubstrPoweredBy) {
    this.rootView = rootView;
    this.seldefenSubstrPoweredBy = seldefenSubstrPoweredBy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPoweredBySeldefenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPoweredBySeldefenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_powered_by_seldefen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There is only one required child. If it is absent, the exception names
   * seldefen_substr_powered_by.
   */
  @NonNull
  public static LayoutPoweredBySeldefenBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the required view that was not found.
    int id;
    missingId: {
      id = R.id.seldefen_substr_powered_by;
      MaterialTextView seldefenSubstrPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (seldefenSubstrPoweredBy == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutPoweredBySeldefenBinding((LinearLayout) rootView, seldefenSubstrPoweredBy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
