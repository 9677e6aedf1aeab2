/*
 * Wraps a stored ApiException in Result.Failure and passes it to callback when invoked.
 */
package com.seldefen.sdk.core.networking

class ConnectLoginFailureTask4(
    val callback: (Result<Any>) -> Unit,
    val exception: ApiException
) : () -> Unit {
    override operator fun invoke() = callback(Result.Failure(exception))
}
