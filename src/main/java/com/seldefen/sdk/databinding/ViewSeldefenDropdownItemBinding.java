/*
 * Binds the view_seldefen_dropdown_item layout, whose root is a single MaterialTextView. bind does
 * no child lookups: it checks the root for null and uses that same view both as the root and as
 * textViewLabel.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

public final class ViewSeldefenDropdownItemBinding implements ViewBinding {
  @NonNull
  public final MaterialTextView rootView;

  /**
   * Same object as rootView, assigned from the one cast in bind.
   */
  @NonNull
  public final MaterialTextView textViewLabel;

  public ViewSeldefenDropdownItemBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView textViewLabel) {
    this.rootView = rootView;
    this.textViewLabel = textViewLabel;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSeldefenDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSeldefenDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_seldefen_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSeldefenDropdownItemBinding bind(@NonNull View rootView) {
    // A null root produces a NullPointerException with the message rootView, before any cast is
    // tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with a ClassCastException. There is no missing-id path,
    // because nothing is searched for by id.
    MaterialTextView textViewLabel = (MaterialTextView) rootView;

    return new ViewSeldefenDropdownItemBinding((MaterialTextView) rootView, textViewLabel);
  }
}
