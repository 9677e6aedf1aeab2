/*
 * Delivers whatever ApiException the shared Ref holds at run time as Result.Failure; a null
 * element throws at the !! assertion.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

internal class BankListRefFailureRunnable(
        private val callback: (Result<Any?>) -> Unit,
        private val ref: Ref.ObjectRef<ApiException>
) : Runnable {

    override fun run() {
        callback(Result.Failure(ref.element!!))
    }
}
