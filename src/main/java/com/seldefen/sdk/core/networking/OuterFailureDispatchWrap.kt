package com.seldefen.sdk.core.networking

/**
 * Handler form that posts OuterFailureRunnable to the UI thread instead of invoking the callback
 * directly.
 */
internal class OuterFailureDispatchWrap(
    @JvmField val resultCallback: (Result<*>) -> Unit,
    @JvmField val exception: ApiException
) : () -> Unit {

    override fun invoke() {
        postToUiThread(OuterFailureRunnable(resultCallback, exception))
    }
}
