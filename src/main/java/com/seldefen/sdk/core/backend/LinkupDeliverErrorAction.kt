/*
 * Action handed to pipe.wrap by the outer catch of LinkupCallback.onResponse. When invoked, it
 * posts Result.Failure with the stored ApiException to the UI thread.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.postToUiThread

internal class LinkupDeliverErrorAction(
    private val callback: (Result<Any?>) -> Unit,
    private val error: ApiException,
) : () -> Unit {

    override fun invoke() {
        postToUiThread {
            callback(
                Result.Failure(error)
            )
        }
    }
}
