/*
 * When invoked, posts a ServerErrorFailureRunnable with the same callback and exception through
 * postToUiThread.
 */
package com.seldefen.sdk.core.networking

internal class ServerErrorPostCallback(private val callback: (Result<Any?>) -> Unit, private val exception: ApiException) : () -> Unit {
    override fun invoke() = postToUiThread(ServerErrorFailureRunnable(callback, exception))
}
