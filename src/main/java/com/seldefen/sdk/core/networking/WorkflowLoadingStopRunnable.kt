/*
 * Its run tells BackendLoadingNotifier that loading has stopped for the callback, and it delivers
 * no result.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

class WorkflowLoadingStopRunnable(
    private val callback: (Result<Any?>) -> Unit,
) : Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
    }
}
