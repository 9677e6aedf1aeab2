/*
 * When invoked, delivers the stored ApiException to the callback as Result.Failure.
 */
package com.seldefen.sdk.core.networking

internal class UnknownHostCallback(private val callback: (Result<Any?>) -> Unit, private val exception: ApiException) : () -> Unit {
    override fun invoke() = callback(Result.Failure(exception))
}
