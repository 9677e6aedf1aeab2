/*
 * When invoked, it posts a WrappedFailureRunnable through postToUiThread instead of calling the
 * callback directly.
 */
package com.seldefen.sdk.core.networking

internal class WrappedFailureAction(
    private val callback: (Result<Any?>) -> Unit,
    private val apiException: ApiException
) : () -> Unit {
    override fun invoke() {
        WrappedFailureRunnable(callback, apiException).postToUiThread()
    }
}
