/*
 * A Runnable that wraps the stored exception in Result.Failure and gives it to the callback when
 * run.
 */
package com.seldefen.sdk.core.networking

internal class FallbackFailureTask(
    private val callback: (Result<*>, ) -> Unit,
    private val exception: ApiException
) : Runnable {
    override fun run() {
        callback(Result.Failure(exception))
    }
}
