/*
 * The SocketTimeoutException action in VendorTokenIoFailureRunnable; it passes the error to
 * callback as Result.Failure when invoked.
 */
package com.seldefen.sdk.core.networking

internal class VendorTokenSocketTimeoutAction(
    private val callback: (Result<Any?>) -> Unit,
    private val error: ApiException
) : () -> Unit {
    override fun invoke() =
        callback(Result.Failure(error))
}
