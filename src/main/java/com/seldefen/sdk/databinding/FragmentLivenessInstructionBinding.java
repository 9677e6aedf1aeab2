/*
 * Gives a fragment typed access to the views of the fragment_liveness_instruction layout. Both
 * inflate overloads create the view tree and hand its root to bind. bind looks up each required
 * child by id, wraps the included sub-layout in a LayoutPoweredBySeldefenBinding, and stores every
 * reference in a public final field. If any required view is absent, bind throws before a binding
 * exists, so it never returns one with a field left unset. Callers use getRoot as the content
 * view.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.seldefen.sdk.R;

public final class FragmentLivenessInstructionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final FrameLayout buttonPanel;

  @NonNull
  public final CircularProgressIndicator buttonProgressIndicator;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final LinearLayout dataCaptureScrollContainer;

  @NonNull
  public final TextView desc;

  /**
   * Holds a nested binding rather than the include's root view, so the include's own children are
   * reached through this object.
   */
  @NonNull
  public final LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen;

  @NonNull
  public final MaterialTextView instructionText;

  @NonNull
  public final AppCompatImageView pageBack;

  @NonNull
  public final AppCompatImageView pageNext;

  @NonNull
  public final MaterialTextView positionText;

  @NonNull
  public final MaterialButton startCaptureBtn;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only assigns the references and checks nothing itself; bind is the path that guarantees none
   * of them is null.
   */
  public FragmentLivenessInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull FrameLayout buttonPanel,
      @NonNull CircularProgressIndicator buttonProgressIndicator,
      @NonNull AppCompatImageView closeBtn, @NonNull LinearLayout dataCaptureScrollContainer,
      @NonNull TextView desc, @NonNull LayoutPoweredBySeldefenBinding inclPoweredBySeldeFen,
      @NonNull MaterialTextView instructionText, @NonNull AppCompatImageView pageBack,
      @NonNull AppCompatImageView pageNext, @NonNull MaterialTextView positionText,
      @NonNull MaterialButton startCaptureBtn, @NonNull MaterialTextView title,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.buttonPanel = buttonPanel;
    this.buttonProgressIndicator = buttonProgressIndicator;
    this.closeBtn = closeBtn;
    this.dataCaptureScrollContainer = dataCaptureScrollContainer;
    this.desc = desc;
    this.inclPoweredBySeldeFen = inclPoweredBySeldeFen;
    this.instructionText = instructionText;
    this.pageBack = pageBack;
    this.pageNext = pageNext;
    this.positionText = positionText;
    this.startCaptureBtn = startCaptureBtn;
    this.title = title;
    this.viewPager = viewPager;
  }

  /**
   * Returns the root with its concrete ConstraintLayout type, narrowing the plain View type
   * declared by ViewBinding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for a null parent and no attaching; with no parent, the inflater has no container
   * from which to build the root's layout params.
   */
  @NonNull
  public static FragmentLivenessInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivenessInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but never lets the inflater attach, so parent only supplies layout params for
    // the root; attaching is the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_liveness_instruction, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fills each field by id lookup below rootView in a fixed order and throws on the first id not
   * found; e.g. if backButton is found but buttonPanel is not, id is left as R.id.buttonPanel and
   * the message names <package>:id/buttonPanel.
   */
  @NonNull
  public static FragmentLivenessInstructionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Labelled block used as a jump target: every break lands after it with id still naming the
    // missing view, while a full pass returns from inside and never reaches the throw.
    missingId: {
      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      FrameLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.buttonProgressIndicator;
      CircularProgressIndicator buttonProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (buttonProgressIndicator == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.dataCaptureScrollContainer;
      LinearLayout dataCaptureScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataCaptureScrollContainer == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.incl_poweredBySeldeFen;
      // The include's root is found as a plain View, then wrapped by its own binding class before
      // the next lookup.
      View inclPoweredBySeldeFen = ViewBindings.findChildViewById(rootView, id);
      if (inclPoweredBySeldeFen == null) {
        break missingId;
      }
      LayoutPoweredBySeldefenBinding binding_inclPoweredBySeldeFen =
          LayoutPoweredBySeldefenBinding.bind(inclPoweredBySeldeFen);

      id = R.id.instructionText;
      MaterialTextView instructionText = ViewBindings.findChildViewById(rootView, id);
      if (instructionText == null) {
        break missingId;
      }

      id = R.id.pageBack;
      AppCompatImageView pageBack = ViewBindings.findChildViewById(rootView, id);
      if (pageBack == null) {
        break missingId;
      }

      id = R.id.pageNext;
      AppCompatImageView pageNext = ViewBindings.findChildViewById(rootView, id);
      if (pageNext == null) {
        break missingId;
      }

      id = R.id.positionText;
      MaterialTextView positionText = ViewBindings.findChildViewById(rootView, id);
      if (positionText == null) {
        break missingId;
      }

      id = R.id.startCaptureBtn;
      MaterialButton startCaptureBtn = ViewBindings.findChildViewById(rootView, id);
      if (startCaptureBtn == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new FragmentLivenessInstructionBinding((ConstraintLayout) rootView, backButton,
          buttonPanel, buttonProgressIndicator, closeBtn, dataCaptureScrollContainer, desc,
          binding_inclPoweredBySeldeFen, instructionText, pageBack, pageNext, positionText,
          startCaptureBtn, title, viewPager);
    }
    // Turns the numeric id into its full resource name so the message is readable; the label and
    // this local can share the name missingId because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
