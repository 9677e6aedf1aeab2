package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.postToUiThread

/**
 * Posts an [ApiException] failure back to the sdk user on the UI thread
 */
class LogExceptionRefWrapper(
    private val callback: ResultCallback<*>,
    private val ref: ApiException
) : () -> Unit {
    /**
     * Safe to invoke from any thread, because the failure is always delivered on the UI thread.
     */
    override fun invoke() {
        postToUiThread {
            callback(Result.Failure(ref))
        }
    }
}
