/*
 * Runnable that ends loading before handing data, which may be null, to the callback as a Success,
 * so loading is already off when the callback runs.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

class TrackingSuccessRunnable(
    private val callback: (Result<*>) -> Unit,
    private val data: Any?
) : Runnable {

    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
        callback(Result.Success(data))
    }
}
