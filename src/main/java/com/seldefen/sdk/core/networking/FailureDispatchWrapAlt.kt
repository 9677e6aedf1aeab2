package com.seldefen.sdk.core.networking

/**
 * Handler form that posts FailureRunnableAlt to the UI thread instead of invoking the callback
 * directly.
 */
internal class FailureDispatchWrapAlt(
    @JvmField val resultCallback: (Result<*>) -> Unit,
    @JvmField val exception: ApiException
) : () -> Unit {

    override fun invoke() {
        postToUiThread(FailureRunnableAlt(resultCallback, exception))
    }
}
