package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.Result

/**
 * Kotlin forms of BackendLoadingNotifier.notifyLoading: the callback gets Result.Loading(isLoading)
 * at once, on the calling thread.
 */
fun notifyLoading(isLoading: Boolean, cb: (Result<*>) -> Unit) {
    BackendLoadingNotifier.notifyLoading(isLoading, cb)
}

internal object backendLoadingNotifier {
    fun notifyLoading(isLoading: Boolean, cb: (Result<*>) -> Unit) {
        BackendLoadingNotifier.notifyLoading(isLoading, cb)
    }
}

/**
 * The listener type of the per-request callbacks in this package.
 */
typealias ResultCallback<T> = (Result<T>) -> Unit
