/*
 * Calls the callback directly with Result.Failure, wrapping the stored connect-failure exception.
 */
package com.seldefen.sdk.core.networking

internal class ConnectFailureAction(
    private val callback: (Result<Any?>) -> Unit,
    private val apiException: ApiException
) : () -> Unit {
    override fun invoke() {
        callback(Result.Failure(apiException))
    }
}
