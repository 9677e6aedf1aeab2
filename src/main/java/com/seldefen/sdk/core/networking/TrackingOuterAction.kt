/*
 * Invoking it posts a TrackingOuterRunnable, so the Failure reaches the callback on the UI thread.
 */
package com.seldefen.sdk.core.networking

class TrackingOuterAction(private val callback: (Result<*>) -> Unit, private val error: ApiException) : () -> Unit {
    override fun invoke() {
        postToUiThread(TrackingOuterRunnable(callback, error))
    }
}
