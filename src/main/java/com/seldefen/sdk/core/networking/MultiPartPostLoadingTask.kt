/*
 * A Runnable that only clears the loading state for callback. MakeRequestCallback posts it before
 * handling an error response.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class MultiPartPostLoadingTask(
    private val callback: CompletionCallback<Any?>
) : Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
    }
}
