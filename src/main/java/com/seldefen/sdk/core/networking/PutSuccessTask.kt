/*
 * A Runnable that first turns loading off through BackendLoadingNotifier, then delivers the stored
 * data as Result.Success; both steps use the same callback.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class PutSuccessTask(
    private val callback: (Result<*>, ) -> Unit,
    private val data: Any?
) : Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
        callback(Result.Success(data))
    }
}
