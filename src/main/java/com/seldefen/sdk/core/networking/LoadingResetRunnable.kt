package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

/**
 * Runnable that only clears the loading state for the callback and delivers no Result.
 */
internal class LoadingResetRunnable(private val callback: (Result<Any?>) -> Unit) : Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
    }
}
