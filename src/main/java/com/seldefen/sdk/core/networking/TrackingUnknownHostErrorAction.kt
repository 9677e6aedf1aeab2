/*
 * Invoking it hands the stored ApiException to the callback as a Failure, on the invoking thread.
 */
package com.seldefen.sdk.core.networking

class TrackingUnknownHostErrorAction(
    private val callback: (Result<*>) -> Unit,
    private val error: ApiException
) : () -> Unit {

    override fun invoke() {
        callback(Result.Failure(error))
    }
}
