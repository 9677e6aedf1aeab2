/*
 * When invoked, it posts an HttpErrorFailureRunnable through postToUiThread instead of calling the
 * callback in place.
 */
package com.seldefen.sdk.core.networking

internal class HttpErrorFailureAction(
    private val callback: (Result<Any?>) -> Unit,
    private val apiException: ApiException
) : () -> Unit {
    override fun invoke() {
        HttpErrorFailureRunnable(callback, apiException).postToUiThread()
    }
}
