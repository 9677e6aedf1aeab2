/*
 * Invoking it hands the stored ApiException to the callback as a Failure, without posting to
 * another thread.
 */
package com.seldefen.sdk.core.networking

class TrackingSocketTimeoutErrorAction(
    private val callback: (Result<*>) -> Unit,
    private val error: ApiException
) : () -> Unit {

    override fun invoke() {
        callback(Result.Failure(error))
    }
}
