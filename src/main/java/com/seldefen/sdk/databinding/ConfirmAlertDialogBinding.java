/*
 * Binds a confirmation dialog layout rooted at a MaterialCardView, with a title, body, icon, and
 * accept and cancel buttons inside a button bar. inflate creates the view tree and delegates to
 * bind. bind finds all six required children in a fixed order and throws with the missing view's
 * resource name if any is absent. A binding returned by bind therefore has every field set.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.seldefen.sdk.R;

public final class ConfirmAlertDialogBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final ConstraintLayout buttonsBar;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView messageBody;

  @NonNull
  public final AppCompatImageView messageIcon;

  @NonNull
  public final TextView messageTitle;

  /**
   * Stores the views with no null or type checks. The guarantees come only from bind.
   */
  public ConfirmAlertDialogBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton acceptButton, @NonNull ConstraintLayout buttonsBar,
      @NonNull MaterialButton cancelButton, @NonNull TextView messageBody,
      @NonNull AppCompatImageView messageIcon, @NonNull TextView messageTitle) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.buttonsBar = buttonsBar;
    this.cancelButton = cancelButton;
    this.messageBody = messageBody;
    this.messageIcon = messageIcon;
    this.messageTitle = messageTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching is done explicitly below, so the
    // returned root is always the inflated card, not the parent.
    View root = inflater.inflate(R.layout.confirm_alert_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order is accept, bar, cancel, body, icon, title. With cancelButton and messageTitle both
   * missing, cancelButton is the one reported.
   */
  @NonNull
  public static ConfirmAlertDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.acceptButton;
      MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.buttonsBar;
      ConstraintLayout buttonsBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonsBar == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.messageBody;
      TextView messageBody = ViewBindings.findChildViewById(rootView, id);
      if (messageBody == null) {
        break missingId;
      }

      id = R.id.messageIcon;
      AppCompatImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      id = R.id.messageTitle;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only after every lookup succeeds, so a wrong root
      // type surfaces as ClassCastException only when all children exist.
      return new ConfirmAlertDialogBinding((MaterialCardView) rootView, acceptButton, buttonsBar,
          cancelButton, messageBody, messageIcon, messageTitle);
    }
    // id still holds the lookup that failed. getResourceName gives its full package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception prevents a binding from holding any null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
