/*
 * When invoked, posts an ExceptionFailureRunnable with the same callback and exception through
 * postToUiThread.
 */
package com.seldefen.sdk.core.networking

internal class ExceptionPostCallback(private val callback: (Result<Any?>) -> Unit, private val exception: ApiException) : () -> Unit {
    override fun invoke() = postToUiThread(ExceptionFailureRunnable(callback, exception))
}
