/*
 * Gives typed access to the views of the item_bank layout: a MaterialCardView root holding an
 * image, a name label and an inner ConstraintLayout. The inflate overloads build the tree and pass
 * it to bind. bind looks up the three children in order and constructs the binding only if all are
 * present. Otherwise it throws a NullPointerException naming the first one that is absent.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

public final class ItemBankBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView bankImage;

  @NonNull
  public final MaterialTextView bankName;

  /**
   * An inner layout below the card root. It is a separate view from rootView, which is the card
   * itself.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  public ItemBankBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatImageView bankImage,
      @NonNull MaterialTextView bankName, @NonNull ConstraintLayout parentLayout) {
    this.rootView = rootView;
    this.bankImage = bankImage;
    this.bankName = bankName;
    this.parentLayout = parentLayout;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the card layout params from that parent,
    // while the card, not the parent, is what gets returned and bound. addView attaches it only on
    // request.
    View root = inflater.inflate(R.layout.item_bank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBankBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that was not found.
    int id;
    missingId: {
      id = R.id.bankImage;
      // findChildViewById looks only among the root's descendants, so the card root itself is not
      // matched here.
      AppCompatImageView bankImage = ViewBindings.findChildViewById(rootView, id);
      if (bankImage == null) {
        break missingId;
      }

      id = R.id.bankName;
      MaterialTextView bankName = ViewBindings.findChildViewById(rootView, id);
      if (bankName == null) {
        break missingId;
      }

      id = R.id.parentLayout;
      ConstraintLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      // The card cast runs only after all three lookups. A wrong root type therefore shows up as a
      // ClassCastException, not as a missing-view error.
      return new ItemBankBinding((MaterialCardView) rootView, bankImage, bankName, parentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
