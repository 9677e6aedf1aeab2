package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.Result

/**
 * Clears the loading state and delivers a success to the callback
 */
internal class LogExceptionSuccessRunnable(
    private val callback: ResultCallback<*>,
    private val data: Any?
) : Runnable {

    /**
     * Loading is cleared before the result is delivered, so the callback sees a settled state.
     */
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
        callback(Result.Success(data))
    }
}
