package com.seldefen.sdk.core.networking

/**
 * Delivers a failure raised while handling a response body.
 */
internal class ExceptionFailureRunnable(private val callback: (Result<Any?>) -> Unit, private val exception: ApiException) : Runnable {
    override fun run() = callback(Result.Failure(exception))
}
