/*
 * Runnable that switches loading off first and then delivers the parsed data, which may be null,
 * to the callback as a Success.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier

internal class PostSuccessRunnable(
    @JvmField val resultCallback: (Result<*>) -> Unit,
    @JvmField val data: Any?
) : Runnable {

    override fun run() {

        BackendLoadingNotifier
            .notifyLoading(
                false,
                resultCallback
            )

        resultCallback
            .invoke(Result.Success(data))
    }
}
