/*
 * Posts a runnable that holds the Ref itself rather than its value, so the ApiException delivered
 * is whatever the Ref holds when the runnable runs.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

public class TrackingRefAction(
    private val callback: (Result<*>) -> Unit,
    private val ref: Ref.ObjectRef<ApiException>
) : () -> Unit {

    override fun invoke() {
        postToUiThread(
            TrackingRefFailureRunnable(
                callback,
                ref
            )
        )
    }
}
