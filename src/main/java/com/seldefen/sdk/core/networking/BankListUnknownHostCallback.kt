/*
 * A function object that, when invoked, passes the stored ApiException straight to the callback as
 * Result.Failure, without going through postToUiThread.
 */
package com.seldefen.sdk.core.networking

internal class BankListUnknownHostCallback(
        private val callback: (Result<Any?>) -> Unit,
        private val exception: ApiException
) : () -> Unit {

    override fun invoke() {
        dispatch()
    }
    fun dispatch() {
        callback(Result.Failure(exception))
    }
}
