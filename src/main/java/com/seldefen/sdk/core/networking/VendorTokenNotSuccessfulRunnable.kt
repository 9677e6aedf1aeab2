package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

/**
 * A Runnable that only clears loading through BackendLoadingNotifier; it sends no Result to
 * callback itself.
 */
internal class VendorTokenNotSuccessfulRunnable(
    private val callback: (Result<Any?>) -> Unit
) : Runnable {

    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
    }

}
