package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

internal class RefFailureTask(
    private val callback: (Result<*>, ) -> Unit,
    private val ref: Ref.ObjectRef<ApiException>
) : Runnable {
    /**
     * element is read at run time, so any reassignment before posting is seen.
     */
    override fun run() {
        callback(Result.Failure(ref.element))
    }

}
