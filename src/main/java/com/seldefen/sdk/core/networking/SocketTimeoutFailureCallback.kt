/*
 * Callback that PostFailureTask pairs with SocketTimeoutException; invoking it passes function a
 * Result.Failure with the stored exception.
 */
package com.seldefen.sdk.core.networking

class SocketTimeoutFailureCallback(
    private val function: Function,
    private val exception: ApiException): () -> Unit {
    override fun invoke() {
        function(Result.Failure(exception))
    }
}
