package com.seldefen.sdk.core.networking

internal class GetUiOuterFailureDispatch<T>(private val listener: (Result<T>) -> Unit, private val exception: ApiException) : () -> Unit {

    /**
     * Defers delivery of an exception that escaped the response handling to the UI thread instead
     * of calling the listener directly.
     */
    override fun invoke() {
        postToUiThread(GetUiOuterFailureTask(listener, exception))
    }
}
