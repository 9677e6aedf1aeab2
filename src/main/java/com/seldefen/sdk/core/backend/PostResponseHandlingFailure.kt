/*
 * Pipe callback used by the outer catch in onResponse. When invoked, it posts
 * ResponseHandlingFailureRunnable with the same exception through postToUiThread.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.postToUiThread

class PostResponseHandlingFailure(
    private val callback: (Result<*>) -> Unit,
    private val exception: ApiException
): () -> Unit {

    override fun invoke() {
        postToUiThread(ResponseHandlingFailureRunnable(callback, exception))
    }
}
