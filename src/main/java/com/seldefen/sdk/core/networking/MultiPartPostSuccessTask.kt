/*
 * A Runnable that first clears the loading state for callback, then delivers the parsed value,
 * which may be null, as Result.Success.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class MultiPartPostSuccessTask(
    private val callback: CompletionCallback<Any?>,
    private val value: Any?
) : Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
        callback(Result.Success(value))
    }
}
