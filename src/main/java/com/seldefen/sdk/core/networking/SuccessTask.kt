/*
 * Runnable that first marks loading done for function through BackendLoadingNotifier and then
 * passes data, which may be null, as Result.Success.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

class SuccessTask(
    private val function: Function,
    private val data: Any?): Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, function)
        function(Result.Success(data))
    }
}
