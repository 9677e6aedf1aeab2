/*
 * Binds a loader layout whose root RelativeLayout doubles as appLoader, giving typed access to its
 * card and message text view. The layout can be inflated on its own through inflate, or an already
 * inflated subtree can be passed to bind. FragmentBackgroundImageBinding uses the second path for
 * its nested loader.
 */
package com.seldefen.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.seldefen.sdk.R;

public final class AppLoaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout appLoader;

  @NonNull
  public final MaterialCardView appLoaderCard;

  @NonNull
  public final TextView loaderMsgTv;

  public AppLoaderBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout appLoader,
      @NonNull MaterialCardView appLoaderCard, @NonNull TextView loaderMsgTv) {
    this.rootView = rootView;
    this.appLoader = appLoader;
    this.appLoaderCard = appLoaderCard;
    this.loaderMsgTv = loaderMsgTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.app_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppLoaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException even if children are also missing.
      RelativeLayout appLoader = (RelativeLayout) rootView;

      id = R.id.appLoaderCard;
      MaterialCardView appLoaderCard = ViewBindings.findChildViewById(rootView, id);
      if (appLoaderCard == null) {
        break missingId;
      }

      id = R.id.loader_msg_tv;
      TextView loaderMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (loaderMsgTv == null) {
        break missingId;
      }

      // The root is cast again for rootView, making rootView and appLoader the same instance.
      return new AppLoaderBinding((RelativeLayout) rootView, appLoader, appLoaderCard, loaderMsgTv);
    }
    // Reached only through a break, with id set to the failed lookup. The id is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
