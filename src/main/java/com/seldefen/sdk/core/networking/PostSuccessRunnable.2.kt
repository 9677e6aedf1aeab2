package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

/**
 * Clears loading, then delivers data as success. data may be null.
 */
@Suppress("MemberVisibilityCanBePrivate")
class PostSuccessRunnable(
    private val callback: (Result<Any>) -> Unit,
    private val data: Any?
): Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
        callback(Result.Success(data))
    }
}
