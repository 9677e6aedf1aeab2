/*
 * Binds a layout whose FrameLayout root holds a MaterialCardView and a TextView. inflate creates
 * the view tree from fragment_loader_dialog and passes it to bind, which finds loaderCardView,
 * then message, by id. The first one not found is named in a NullPointerException; otherwise both
 * are stored together with the root.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.seldefen.sdk.R;

public final class FragmentLoaderDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialCardView loaderCardView;

  @NonNull
  public final TextView message;

  public FragmentLoaderDialogBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView loaderCardView, @NonNull TextView message) {
    this.rootView = rootView;
    this.loaderCardView = loaderCardView;
    this.message = message;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoaderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoaderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent only for layout params; attaching is left to the addView below, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_loader_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoaderDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.loaderCardView;
      MaterialCardView loaderCardView = ViewBindings.findChildViewById(rootView, id);
      if (loaderCardView == null) {
        break missingId;
      }

      // Looked up only after loaderCardView was found, so when both are missing the error reports
      // loaderCardView.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout root has another
      // type.
      return new FragmentLoaderDialogBinding((FrameLayout) rootView, loaderCardView, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
