/*
 * Runnable that turns loading off through notifyLoading. ApiErrorCallback posts it before handling
 * an error status.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.Result

class ClearLoading(
    private val callback: (Result<*>) -> Unit
): Runnable {

    override fun run() {
        notifyLoading(false, callback)
    }
}
