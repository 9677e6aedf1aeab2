/*
 * Delivers a Failure holding the Ref's current element, read only when run, so a replacement made
 * beforehand is what the callback receives.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

internal class FailureRefRunnable(
    @JvmField val resultCallback: (Result<*>) -> Unit,
    @JvmField val ref: Ref.ObjectRef<ApiException>
) : Runnable {

    override fun run() {
        resultCallback
            .invoke(
                Result.Failure(
                    exception = ref.element
                )
            )
    }
}
