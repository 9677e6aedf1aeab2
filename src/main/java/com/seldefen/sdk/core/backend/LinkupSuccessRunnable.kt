/*
 * Clears the loading state, then delivers the parsed body as Result.Success to the callback. The
 * body may be null.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.Result

internal class LinkupSuccessRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val data: Any?,
) : Runnable {

    override fun run() {
        notifyLoading(false, callback)
        callback(Result.Success(data))
    }
}
