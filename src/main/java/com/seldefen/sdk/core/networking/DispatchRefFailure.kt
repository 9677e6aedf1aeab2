/*
 * When invoked, passes a RefFailureTask holding the callback and the ref object itself to
 * postToUiThread.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

internal class DispatchRefFailure(
    private val callback: (Result<*>, ) -> Unit,
    private val ref: Ref.ObjectRef<ApiException>
) : () -> Unit {
    override fun invoke() {
        postToUiThread(RefFailureTask(callback, ref))
    }
}
