package com.seldefen.sdk.core.networking

internal class ExceptionFailureRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val apiException: ApiException
) : Runnable {
    /**
     * Delivers the failure raised while building or rewriting the HTTP error.
     */
    override fun run() {
        callback(Result.Failure(apiException))
    }
}
