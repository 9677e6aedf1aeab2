/*
 * Pipe callback for error responses whose handling threw. When invoked, it schedules
 * ErrorResponseFailureRunnable through postToUiThread, so the Failure is delivered from there.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.postToUiThread

class PostErrorResponseFailure(
    private val callback: (Result<*>) -> Unit,
    private val exception: ApiException
): () -> Unit {

    override fun invoke() {
        postToUiThread(ErrorResponseFailureRunnable(callback, exception))
    }
}
