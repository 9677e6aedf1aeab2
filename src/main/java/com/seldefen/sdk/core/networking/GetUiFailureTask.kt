/*
 * Runnable that passes its ApiException to the listener as a Result.Failure when run.
 */
package com.seldefen.sdk.core.networking

internal class GetUiFailureTask<T>(private val listener: (Result<T>) -> Unit, private val exception: ApiException) : Runnable {

    override fun run() {
        listener(Result.Failure(exception))
    }

}
