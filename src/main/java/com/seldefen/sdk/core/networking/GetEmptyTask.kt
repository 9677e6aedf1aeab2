/*
 * Runnable that only switches the listener's loading state off and delivers no result.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class GetEmptyTask<T>(private val listener: (Result<T>) -> Unit) : Runnable {

    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, listener)
    }

}
