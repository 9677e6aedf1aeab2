/*
 * When invoked, does not call function directly but hands a FailureTaskE to postToUiThread.
 */
package com.seldefen.sdk.core.networking

class FailureWrapperE(
    private val function: Function,
    private val exception: ApiException): () -> Unit {
    override fun invoke() {
        postToUiThread(FailureTaskE(function, exception))
    }
}
