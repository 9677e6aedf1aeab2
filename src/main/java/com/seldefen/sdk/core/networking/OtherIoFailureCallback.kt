/*
 * Callback for the fallback branch of PostFailureTask; invoking it gives function a
 * Result.Failure.
 */
package com.seldefen.sdk.core.networking

class OtherIoFailureCallback(
    private val function: Function,
    private val exception: ApiException): () -> Unit {
    override fun invoke() {
        function(Result.Failure(exception))
    }
}
