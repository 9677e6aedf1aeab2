/*
 * When run, passes the stored ApiException to the callback as Result.Failure.
 */
package com.seldefen.sdk.core.networking

internal class BankListFailureRunnable(
        private val callback: (Result<Any?>) -> Unit,
        private val exception: ApiException
) : Runnable {

    override fun run() {
        callback(Result.Failure(exception))
    }
}
