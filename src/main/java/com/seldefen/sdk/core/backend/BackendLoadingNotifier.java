package com.seldefen.sdk.core.backend;

import com.seldefen.sdk.core.networking.Result;

import kotlin.jvm.functions.Function1;

public abstract class BackendLoadingNotifier {

    // passes a loading result to the given callback
    public static void notifyLoading(boolean isLoading, Function1 notify) {
        // The callback runs at once on the calling thread, and a null notify throws.
        notify.invoke(new Result.Loading(isLoading));
    }
}
