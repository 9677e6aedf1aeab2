package com.seldefen.sdk.core.networking

internal class GetUiOuterFailureTask<T>(private val listener: (Result<T>) -> Unit, private val exception: ApiException) : Runnable {

    /**
     * Runs on the UI thread once posted by GetUiOuterFailureDispatch.
     */
    override fun run() {
        listener(Result.Failure(exception))
    }
}
