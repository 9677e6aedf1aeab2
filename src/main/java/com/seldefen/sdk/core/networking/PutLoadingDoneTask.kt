/*
 * A Runnable whose only step is telling BackendLoadingNotifier that loading is off, passing the
 * callback along.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class PutLoadingDoneTask(
    private val callback: (Result<*>, ) -> Unit
) : Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
    }
}
