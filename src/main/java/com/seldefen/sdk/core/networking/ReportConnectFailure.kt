/*
 * Used by PutNetworkFailureTask for ConnectException errors; when invoked, it reports the
 * exception to the callback as Result.Failure.
 */
package com.seldefen.sdk.core.networking

internal class ReportConnectFailure(
    private val callback: (Result<*>, ) -> Unit,
    private val exception: ApiException
) : () -> Unit {
    override fun invoke() {
        callback(Result.Failure(exception))
    }
}
