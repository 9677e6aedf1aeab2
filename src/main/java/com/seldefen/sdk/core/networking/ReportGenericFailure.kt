/*
 * Used by PutNetworkFailureTask for unclassified network errors; when invoked, it reports them to
 * the callback as Result.Failure.
 */
package com.seldefen.sdk.core.networking

internal class ReportGenericFailure(
    private val callback: (Result<*>, ) -> Unit,
    private val exception: ApiException
) : () -> Unit {
    override fun invoke() {
        callback(Result.Failure(exception))
    }
}
