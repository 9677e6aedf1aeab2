package com.seldefen.sdk.core.networking

internal class GetUiFailureTaskB<T>(private val listener: (Result<T>) -> Unit, private val exception: ApiException) : Runnable {

    /**
     * Runs on the UI thread once posted by GetUiFailureDispatchB.
     */
    override fun run() {
        listener(Result.Failure(exception))
    }
}
