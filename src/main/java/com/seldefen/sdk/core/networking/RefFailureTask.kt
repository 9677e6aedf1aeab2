/*
 * Runnable that reads ref.element only when run, so function gets whatever exception the ref holds
 * at that moment.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

class RefFailureTask(
    private val function: Function,
    private val ref: Ref.ObjectRef<ApiException>): Runnable {
    override fun run() {
        function(Result.Failure(ref.element))
    }
}
