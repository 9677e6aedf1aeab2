/*
 * Callback that PostFailureTask pairs with UnknownHostException; invoking it passes function a
 * Result.Failure holding the stored exception.
 */
package com.seldefen.sdk.core.networking

class UnknownHostFailureCallback(
    private val function: Function,
    private val exception: ApiException): () -> Unit {
    override fun invoke() {
        function(Result.Failure(exception))
    }
}
