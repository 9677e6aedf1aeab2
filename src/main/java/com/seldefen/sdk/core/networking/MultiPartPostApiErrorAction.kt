/*
 * A deferred error-pipe action that reads errorRef.element when invoked and posts it to callback
 * as Result.Failure.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

internal class MultiPartPostApiErrorAction(
    private val callback: CompletionCallback<Any?>,
    private val errorRef: Ref.ObjectRef<ApiException>
) : () -> Unit {
    override fun invoke() {
        postToUiThread(Runnable { callback(Result.Failure(errorRef.element)) })
    }
}
