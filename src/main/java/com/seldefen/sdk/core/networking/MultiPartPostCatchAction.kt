/*
 * An error-pipe action that posts the fixed fallback error to callback as Result.Failure.
 */
package com.seldefen.sdk.core.networking

internal class MultiPartPostCatchAction(
    private val callback: CompletionCallback<Any?>,
    private val error: ApiException
) : () -> Unit {
    override fun invoke() {
        postToUiThread(Runnable { callback(Result.Failure(error)) })
    }
}
