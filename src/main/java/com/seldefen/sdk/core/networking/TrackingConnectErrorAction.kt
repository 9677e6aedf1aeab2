/*
 * Invoking it passes the stored ApiException to the callback as a Failure, on the caller's thread.
 */
package com.seldefen.sdk.core.networking

class TrackingConnectErrorAction(
    private val callback: (Result<*>) -> Unit,
    private val error: ApiException
) : () -> Unit {

    override fun invoke() {
        callback(Result.Failure(error))
    }
}
