/*
 * When run, reports loading as finished through BackendLoadingNotifier.notifyLoading(false,
 * callback).
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class LoadingStoppedRunnable(private val callback: (Result<Any?>) -> Unit) : Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
    }
}
