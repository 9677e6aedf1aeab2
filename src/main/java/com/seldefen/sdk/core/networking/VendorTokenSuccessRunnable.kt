/*
 * A Runnable that clears loading through BackendLoadingNotifier before passing data to callback as
 * Result.Success, so the loading update always comes first.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class VendorTokenSuccessRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val data: Any?
) : Runnable {

    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
        callback(Result.Success(data))
    }

}
