/*
 * Runnable for the success path. Loading is turned off first, then the parsed body, which may be
 * null, is sent as Result.Success.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.Result

class ReportSuccess(
    private val callback: (Result<*>) -> Unit,
    private val data: Any?
): Runnable {

    override fun run() {
        notifyLoading(false, callback)
        callback(Result.Success(data))
    }
}
