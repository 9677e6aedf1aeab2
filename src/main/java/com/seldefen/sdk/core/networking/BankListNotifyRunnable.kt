/*
 * A runnable that only reports loading as finished through BackendLoadingNotifier, passing the
 * callback along, without delivering any result.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class BankListNotifyRunnable(
        private val callback: (Result<Any?>) -> Unit
) : Runnable {

    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
    }
}
