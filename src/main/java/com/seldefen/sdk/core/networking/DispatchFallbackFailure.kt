/*
 * When invoked, passes a FallbackFailureTask built from its callback and exception to
 * postToUiThread.
 */
package com.seldefen.sdk.core.networking

internal class DispatchFallbackFailure(
    private val callback: (Result<*>, ) -> Unit,
    private val exception: ApiException
) : () -> Unit {
    override fun invoke() {
        postToUiThread(FallbackFailureTask(callback, exception))
    }
}
