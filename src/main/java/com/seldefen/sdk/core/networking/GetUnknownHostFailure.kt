/*
 * Callback for unresolved hosts that passes its ApiException to the listener as Result.Failure.
 */
package com.seldefen.sdk.core.networking

internal class GetUnknownHostFailure<T>(private val listener: (Result<T>) -> Unit, private val exception: ApiException) : () -> Unit {

    override fun invoke() {
        listener(Result.Failure(exception))
    }
}
