/*
 * Invoking it posts a RefFailureTask through postToUiThread; the shared ref is read later, when
 * that task runs, not at invoke time.
 */
package com.seldefen.sdk.core.networking

import kotlin.jvm.internal.Ref

class RefFailureWrapper(
    private val function: Function,
    private val ref: Ref.ObjectRef<ApiException>): () -> Unit {
    override fun invoke() {
        postToUiThread(RefFailureTask(function, ref))
    }
}
