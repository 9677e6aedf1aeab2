package com.seldefen.sdk.core.networking

internal class GetUiFailureDispatchB<T>(private val listener: (Result<T>) -> Unit, private val exception: ApiException) : () -> Unit {

    /**
     * Defers delivery to the UI thread instead of calling the listener directly.
     */
    override fun invoke() {
        postToUiThread(GetUiFailureTaskB(listener, exception))
    }
}
