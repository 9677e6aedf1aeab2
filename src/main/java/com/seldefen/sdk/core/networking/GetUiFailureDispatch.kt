/*
 * When invoked, wraps the listener and exception in a GetUiFailureTask and hands it to
 * postToUiThread.
 */
package com.seldefen.sdk.core.networking

internal class GetUiFailureDispatch<T>(private val listener: (Result<T>) -> Unit, private val exception: ApiException) : () -> Unit {

    override fun invoke() {
        postToUiThread(GetUiFailureTask(listener, exception))
    }
}
