/*
 * When invoked, posts a FailureRunnable carrying the stored callback and exception to the UI
 * thread.
 */
package com.seldefen.sdk.core.networking

internal class FailureDispatchWrap(
    @JvmField val resultCallback: (Result<*>) -> Unit,
    @JvmField val exception: ApiException
) : () -> Unit {
    override fun invoke() {
        postToUiThread(FailureRunnable(resultCallback, exception))
    }
}
