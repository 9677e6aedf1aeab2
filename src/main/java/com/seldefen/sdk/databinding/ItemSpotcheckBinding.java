/*
 * Gives typed access to the item_spotcheck layout, a MaterialCardView root with three text views.
 * bind looks up date, location_tv and service_added_by in that order and returns a binding only
 * when all three exist. Otherwise it throws a NullPointerException naming the first one that is
 * absent.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

public final class ItemSpotcheckBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView date;

  @NonNull
  public final MaterialTextView locationTv;

  @NonNull
  public final MaterialTextView serviceAddedBy;

  public ItemSpotcheckBinding(@NonNull MaterialCardView rootView, @NonNull MaterialTextView date,
      @NonNull MaterialTextView locationTv, @NonNull MaterialTextView serviceAddedBy) {
    this.rootView = rootView;
    this.date = date;
    this.locationTv = locationTv;
    this.serviceAddedBy = serviceAddedBy;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpotcheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpotcheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the card. Because attachToRoot is false, the card
    // rather than the parent is the inflated result passed to bind.
    View root = inflater.inflate(R.layout.item_spotcheck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpotcheckBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that was not found.
    int id;
    missingId: {
      id = R.id.date;
      MaterialTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // The layout id is snake_case (location_tv) while the field is camelCase (locationTv). If
      // the id in the layout changes, this lookup returns null and bind throws.
      id = R.id.location_tv;
      MaterialTextView locationTv = ViewBindings.findChildViewById(rootView, id);
      if (locationTv == null) {
        break missingId;
      }

      id = R.id.service_added_by;
      MaterialTextView serviceAddedBy = ViewBindings.findChildViewById(rootView, id);
      if (serviceAddedBy == null) {
        break missingId;
      }

      // Only the root cast remains after the lookups. A root that is not a MaterialCardView throws
      // a ClassCastException here.
      return new ItemSpotcheckBinding((MaterialCardView) rootView, date, locationTv,
          serviceAddedBy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
