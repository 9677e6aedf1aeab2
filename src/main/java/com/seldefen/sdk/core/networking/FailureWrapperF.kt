/*
 * When invoked, does not call function directly but hands a FailureTaskF to postToUiThread.
 */
package com.seldefen.sdk.core.networking

class FailureWrapperF(
    private val function: Function,
    private val exception: ApiException): () -> Unit {
    override fun invoke() {
        postToUiThread(FailureTaskF(function, exception))
    }
}
