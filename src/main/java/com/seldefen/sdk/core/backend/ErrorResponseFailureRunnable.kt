/*
 * Runnable that delivers a fixed ApiException as Result.Failure. PostErrorResponseFailure
 * schedules it with postToUiThread.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result

class ErrorResponseFailureRunnable(
    private val callback: (Result<*>) -> Unit,
    private val exception: ApiException
): Runnable {

    override fun run() {
        callback(Result.Failure(exception))
    }
}
