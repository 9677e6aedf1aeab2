/*
 * When invoked, hands a GetPostedFailureTask built from the same listener and ref to
 * postToUiThread.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

internal class GetPostFailureDispatch<T>(private val listener: (Result<T>) -> Unit, private val ref: Ref.ObjectRef<Exception>) : () -> Unit {

    override fun invoke() {
        postToUiThread(GetPostedFailureTask(listener, ref))
    }
}
