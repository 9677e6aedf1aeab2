/*
 * Gives typed access to the item_field layout, whose root is itself a TextInputLayout wrapping one
 * TextInputEditText. bind reuses the root as fieldLayout and looks up only the edit text by id. If
 * the edit text is absent, bind throws a NullPointerException naming fieldTv.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.seldefen.sdk.R;

public final class ItemFieldBinding implements ViewBinding {
  @NonNull
  public final TextInputLayout rootView;

  /**
   * Same object as rootView, because bind assigns both from the one view it is given.
   */
  @NonNull
  public final TextInputLayout fieldLayout;

  @NonNull
  public final TextInputEditText fieldTv;

  public ItemFieldBinding(@NonNull TextInputLayout rootView, @NonNull TextInputLayout fieldLayout,
      @NonNull TextInputEditText fieldTv) {
    this.rootView = rootView;
    this.fieldLayout = fieldLayout;
    this.fieldTv = fieldTv;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFieldBinding bind(@NonNull View rootView) {
    // The root doubles as fieldLayout, so no lookup is needed for it. This cast runs first, so a
    // root of another type fails with a ClassCastException before fieldTv is searched for.
    TextInputLayout fieldLayout = (TextInputLayout) rootView;

    int id;
    missingId: {
      id = R.id.fieldTv;
      TextInputEditText fieldTv = ViewBindings.findChildViewById(rootView, id);
      if (fieldTv == null) {
        break missingId;
      }

      return new ItemFieldBinding((TextInputLayout) rootView, fieldLayout, fieldTv);
    }
    // fieldTv is the sole lookup, so it is the only id that can reach this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
