/*
 * Pipe callback for ordinary error responses. When invoked, it posts a RefFailureRunnable that
 * shares the same Ref, so the delivered exception is whatever ref.element holds when that runnable
 * runs.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.postToUiThread
import kotlin.jvm.internal.Ref

class PostRefFailure(
    private val callback: (Result<*>) -> Unit,
    private val ref: Ref.ObjectRef<ApiException>
): () -> Unit {

    override fun invoke() {
        postToUiThread(RefFailureRunnable(callback, ref))
    }
}
