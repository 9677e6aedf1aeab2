package com.seldefen.sdk.core.backend

/**
 * Only switches the loading flag off through backendLoadingNotifier; it delivers no result to the
 * callback.
 */
class LoadingOffRunnable(private val callback: (com.seldefen.sdk.core.networking.Result<Any?>) -> Unit): Runnable {
    override fun run() {
        backendLoadingNotifier.notifyLoading(false, callback)
    }
}
