/*
 * When invoked, posts an ApiFailureRunnable through postToUiThread instead of calling the callback
 * directly.
 */
package com.seldefen.sdk.core.networking

internal class PostApiFailureCallback(private val callback: (Result<Any?>) -> Unit, private val exception: ApiException) : () -> Unit {
    override fun invoke() = postToUiThread(ApiFailureRunnable(callback, exception))
}
