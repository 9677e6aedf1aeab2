/*
 * Gives typed access to the item_product layout: a ConstraintLayout root holding a product name
 * label, an inner ConstraintLayout and a RecyclerView. Inflation hands the root to bind. bind
 * finds the three children in the order fieldsRecycler, productNameTv, productsConstraint and
 * builds the binding only when none is missing.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

public final class ItemProductBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Only the RecyclerView reference is held here. Setting an adapter or layout manager on it is
   * left to whoever uses this binding.
   */
  @NonNull
  public final RecyclerView fieldsRecycler;

  @NonNull
  public final MaterialTextView productNameTv;

  /**
   * A nested ConstraintLayout, distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout productsConstraint;

  public ItemProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView fieldsRecycler, @NonNull MaterialTextView productNameTv,
      @NonNull ConstraintLayout productsConstraint) {
    this.rootView = rootView;
    this.fieldsRecycler = fieldsRecycler;
    this.productNameTv = productNameTv;
    this.productsConstraint = productsConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that was not found.
    int id;
    missingId: {
      id = R.id.fieldsRecycler;
      // The order matters only for the error message. If fieldsRecycler is present but
      // productNameTv and productsConstraint are both absent, the message names productNameTv.
      RecyclerView fieldsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fieldsRecycler == null) {
        break missingId;
      }

      id = R.id.productNameTv;
      MaterialTextView productNameTv = ViewBindings.findChildViewById(rootView, id);
      if (productNameTv == null) {
        break missingId;
      }

      id = R.id.productsConstraint;
      ConstraintLayout productsConstraint = ViewBindings.findChildViewById(rootView, id);
      if (productsConstraint == null) {
        break missingId;
      }

      return new ItemProductBinding((ConstraintLayout) rootView, fieldsRecycler, productNameTv,
          productsConstraint);
    }
    // id still holds the value of the failed lookup, because each step assigns it before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
