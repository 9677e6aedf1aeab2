/*
 * Delivers Result.Failure built from ref.element. The value is read at run time, not at
 * construction, so an earlier replacement stored in the Ref is what the callback receives.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import kotlin.jvm.internal.Ref

class RefFailureRunnable(
    private val callback: (Result<*>) -> Unit,
    private val ref: Ref.ObjectRef<ApiException>
): Runnable {

    override fun run() {
        callback(Result.Failure(ref.element))
    }
}
