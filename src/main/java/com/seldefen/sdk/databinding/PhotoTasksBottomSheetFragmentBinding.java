/*
 * Gives typed access to the photo_tasks_bottom_sheet_fragment layout: a ConstraintLayout root with
 * two LinearLayout rows and two TextViews. Both inflate overloads pass the root to bind. bind
 * finds the four children in the order pick_an_image_now, pick_photo_row, take_an_image_now,
 * take_photo_row and builds the binding only when all of them exist. A missing child produces a
 * NullPointerException naming the first absent id.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldefen.sdk.R;

public final class PhotoTasksBottomSheetFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Held apart from pickPhotoRow, which is a distinct LinearLayout found by its own id.
   */
  @NonNull
  public final TextView pickAnImageNow;

  @NonNull
  public final LinearLayout pickPhotoRow;

  @NonNull
  public final TextView takeAnImageNow;

  @NonNull
  public final LinearLayout takePhotoRow;

  public PhotoTasksBottomSheetFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView pickAnImageNow, @NonNull LinearLayout pickPhotoRow,
      @NonNull TextView takeAnImageNow, @NonNull LinearLayout takePhotoRow) {
    this.rootView = rootView;
    this.pickAnImageNow = pickAnImageNow;
    this.pickPhotoRow = pickPhotoRow;
    this.takeAnImageNow = takeAnImageNow;
    this.takePhotoRow = takePhotoRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoTasksBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoTasksBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params from that
    // parent. addView then runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.photo_tasks_bottom_sheet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoTasksBottomSheetFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that was not found.
    int id;
    missingId: {
      id = R.id.pick_an_image_now;
      // The search stops at the first miss. If pick_photo_row and take_photo_row were both absent,
      // the exception names pick_photo_row, and take_an_image_now is never looked up.
      TextView pickAnImageNow = ViewBindings.findChildViewById(rootView, id);
      if (pickAnImageNow == null) {
        break missingId;
      }

      id = R.id.pick_photo_row;
      LinearLayout pickPhotoRow = ViewBindings.findChildViewById(rootView, id);
      if (pickPhotoRow == null) {
        break missingId;
      }

      id = R.id.take_an_image_now;
      TextView takeAnImageNow = ViewBindings.findChildViewById(rootView, id);
      if (takeAnImageNow == null) {
        break missingId;
      }

      id = R.id.take_photo_row;
      LinearLayout takePhotoRow = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoRow == null) {
        break missingId;
      }

      // Reached only when all four views are non-null. The ConstraintLayout cast comes last, so a
      // root of the wrong type fails only after every lookup succeeded.
      return new PhotoTasksBottomSheetFragmentBinding((ConstraintLayout) rootView, pickAnImageNow,
          pickPhotoRow, takeAnImageNow, takePhotoRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
