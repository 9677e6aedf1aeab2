/*
 * Handler passed to errorPipe for connect failures; invoking it calls the callback with a Failure
 * directly, without posting to the UI thread.
 */
package com.seldefen.sdk.core.networking

internal class PostFailureWrapConnect(
    @JvmField val resultCallback: (Result<*>) -> Unit,
    @JvmField val exception: ApiException
): () -> Unit {

    override fun invoke() {
        resultCallback
            .invoke(
                Result.Failure(
                    exception = exception
                )
            )
    }
}
