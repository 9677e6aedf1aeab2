/*
 * Its invoke posts a failure result holding the stored ApiException to the callback through
 * postToUiThread.
 */
package com.seldefen.sdk.core.networking

class WorkflowFinalFailureFunction(
    private val callback: (Result<Any?>) -> Unit,
    private val error: ApiException
) : Function0<Unit> {
    override fun invoke() {
        postToUiThread { callback(Result.Failure(error)) }
    }
}
