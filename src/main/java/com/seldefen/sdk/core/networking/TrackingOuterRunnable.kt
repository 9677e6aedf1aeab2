/*
 * Runnable that delivers the stored ApiException to the callback as a Failure.
 */
package com.seldefen.sdk.core.networking

class TrackingOuterRunnable(private val callback: (Result<*>) -> Unit, private val error: ApiException) : Runnable {
    override fun run() {
        callback(Result.Failure(error))
    }
}
