/*
 * Clears the loading state first, then passes the response data to the callback as Result.Success.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class SuccessRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val data: Any?
) : Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
        callback(Result.Success(data))
    }
}
