/*
 * Invoking it delivers the stored ApiException to the callback as a Failure, on the caller's
 * thread.
 */
package com.seldefen.sdk.core.networking

class TrackingOtherErrorAction(
    private val callback: (Result<*>) -> Unit,
    private val error: ApiException
) : () -> Unit {

    override fun invoke() {
        callback(Result.Failure(error))
    }
}
