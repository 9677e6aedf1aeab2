/*
 * Callback that hands function a Result.Failure carrying the stored connect-failure exception when
 * invoked.
 */
package com.seldefen.sdk.core.networking

class ConnectFailureCallback(
    private val function: Function,
    private val exception: ApiException): () -> Unit {
    override fun invoke() {
        function(Result.Failure(exception))
    }
}
