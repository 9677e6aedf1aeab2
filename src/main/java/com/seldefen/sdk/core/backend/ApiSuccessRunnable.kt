/*
 * Switches loading off through backendLoadingNotifier first, then delivers the stored data, which
 * may be null, to the callback as Result.Success.
 */
package com.seldefen.sdk.core.backend

class ApiSuccessRunnable(private val callback: (com.seldefen.sdk.core.networking.Result<Any?>) -> Unit, private val data: Any?): Runnable{
    override fun run() {
        backendLoadingNotifier.notifyLoading(false, callback)
        callback(com.seldefen.sdk.core.networking.Result.Success(data))
    }
}
