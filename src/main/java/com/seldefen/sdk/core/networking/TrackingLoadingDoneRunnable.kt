package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

/**
 * Runnable that only tells BackendLoadingNotifier that loading has ended for this callback; it
 * delivers no result.
 */
class TrackingLoadingDoneRunnable(
    private val callback: (Result<*>) -> Unit
) : Runnable {

    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
    }
}
