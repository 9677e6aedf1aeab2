/*
 * Runnable that passes the stored ApiException to the callback as Result.Failure.
 */
package com.seldefen.sdk.core.networking

internal class HttpErrorFailureRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val apiException: ApiException
) : Runnable {
    override fun run() {
        callback(Result.Failure(apiException))
    }
}
