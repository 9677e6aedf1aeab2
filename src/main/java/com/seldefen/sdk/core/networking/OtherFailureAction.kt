package com.seldefen.sdk.core.networking

internal class OtherFailureAction(
    private val callback: (Result<Any?>) -> Unit,
    private val apiException: ApiException
) : () -> Unit {
    /**
     * Calls callback directly, because IoFailureRunnable is already posted via postToUiThread.
     */
    override fun invoke() {
        callback(Result.Failure(apiException))
    }
}
