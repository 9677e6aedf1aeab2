/*
 * Handler form of FailureRefRunnable: when invoked, it posts one to the UI thread that shares the
 * same Ref.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

internal class FailureRefWrap(
    @JvmField val resultCallback: (Result<*>) -> Unit,
    @JvmField val ref: Ref.ObjectRef<ApiException>
) : () -> Unit {

    override fun invoke() {
        postToUiThread(FailureRefRunnable(resultCallback, ref))
    }
}
