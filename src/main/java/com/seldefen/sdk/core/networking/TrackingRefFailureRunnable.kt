/*
 * Reads ref.element only when run, so if the Ref is reassigned before then, the newer error is the
 * one delivered as a Failure.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

class TrackingRefFailureRunnable(
    private val callback: (Result<*>) -> Unit,
    private val ref: Ref.ObjectRef<ApiException>
) : Runnable {

    override fun run() {
        callback(Result.Failure(ref.element))
    }
}
