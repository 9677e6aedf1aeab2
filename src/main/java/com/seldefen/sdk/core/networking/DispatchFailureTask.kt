/*
 * When invoked, hands a FailureTask holding the stored callback and exception to postToUiThread.
 */
package com.seldefen.sdk.core.networking

internal class DispatchFailureTask(
    private val callback: (Result<*>, ) -> Unit,
    private val exception: ApiException
) : () -> Unit {
    override fun invoke() {
        postToUiThread(FailureTask(callback, exception))
    }
}
