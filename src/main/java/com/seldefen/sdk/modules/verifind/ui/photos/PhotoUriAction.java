/*
 * Captures a fragment and a photo URI as a no-argument Kotlin function, so handing the URI to the
 * fragment can be deferred until invoke runs.
 */
package com.seldefen.sdk.modules.verifind.ui.photos;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PhotoUriAction implements Function0 {

    public final EnvironmentFragment fragment;
    public final Uri uri;

    public PhotoUriAction(EnvironmentFragment environmentFragment, Uri uri) {
        this.fragment = environmentFragment;
        this.uri = uri;
    }

    @Override
    public final Object invoke() {
        fragment.handlePhotoUri(uri);
        // Function0 must return an object, so Unit.INSTANCE stands in for Kotlin's void result.
        return Unit.INSTANCE;
    }

}
