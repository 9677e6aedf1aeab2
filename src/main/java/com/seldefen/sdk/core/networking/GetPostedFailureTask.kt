/*
 * Reads ref.element at run time, which must then hold an ApiException or the cast throws.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

internal class GetPostedFailureTask<T>(private val listener: (Result<T>) -> Unit, private val ref: Ref.ObjectRef<Exception>) : Runnable {

    override fun run() {
        listener(Result.Failure(ref.element as ApiException))
    }
}
