/*
 * Wraps an ApiException in a no-argument function that, when called, posts a runnable delivering
 * it to the callback through postToUiThread.
 */
package com.seldefen.sdk.core.networking

internal class BankListFailureCallback(
        private val callback: (Result<Any?>) -> Unit,
        private val exception: ApiException
) : () -> Unit {

    override fun invoke() {
        dispatch()
    }
    fun dispatch() {
        postToUiThread(BankListFailureRunnable(callback, exception))
    }
}
