/*
 * Delivers data as Result.Success after first switching the listener's loading state off, so
 * loading ends before the result arrives.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class GetSuccessTask<T>(private val listener: (Result<T>) -> Unit, private val data: T) : Runnable {

    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, listener)
        listener(Result.Success(data))
    }
}
