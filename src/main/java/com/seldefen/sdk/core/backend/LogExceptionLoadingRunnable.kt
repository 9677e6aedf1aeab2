package com.seldefen.sdk.core.backend

/**
 * Clears the loading state of the callback
 */
internal class LogExceptionLoadingRunnable(
    private val callback: ResultCallback<*>
) : Runnable {

    /**
     * Used when only the loading state must end and no result is delivered.
     */
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
    }
}
