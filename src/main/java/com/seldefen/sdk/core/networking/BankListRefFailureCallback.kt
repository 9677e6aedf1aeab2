/*
 * Posts, through postToUiThread, a runnable that shares the ApiException holder, so the exception
 * is read only when that runnable runs, not when this function is called.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

internal class BankListRefFailureCallback(
        private val callback: (Result<Any?>) -> Unit,
        private val ref: Ref.ObjectRef<ApiException>
) : () -> Unit {

    override fun invoke() {
        dispatch()
    }
    fun dispatch() {
        postToUiThread(BankListRefFailureRunnable(callback, ref))
    }
}
