/*
 * Runnable that reports loading as finished for function through BackendLoadingNotifier and
 * delivers no result.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

class LoadingDoneTask(
    private val function: Function): Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, function)
    }
}
