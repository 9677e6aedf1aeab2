/*
 * Posted on a non-success response to clear the loading state on the UI thread. It delivers no
 * Result itself.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.Result

internal class LinkupLoadingDoneRunnable(
    private val callback: (Result<Any?>) -> Unit,
) : Runnable {

    override fun run() {
        notifyLoading(false, callback)
    }
}
