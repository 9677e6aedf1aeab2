/*
 * Runnable that only switches loading off for the callback; it is posted for unsuccessful
 * responses before their error handling begins.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class PostLoadingOffRunnable(
    @JvmField val resultCallback: (Result<*>) -> Unit
) : Runnable {

    override fun run() {

        BackendLoadingNotifier
            .notifyLoading(
                false,
                resultCallback
            )
    }
}
