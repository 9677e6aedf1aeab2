/*
 * When run, calls BackendLoadingNotifier.notifyLoading with false and the stored callback, on
 * whichever thread runs it.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

@Suppress("MemberVisibilityCanBePrivate")
class PostUnsuccessfulRunnable(
    private val callback: (Result<Any>) -> Unit
): Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
    }
}
