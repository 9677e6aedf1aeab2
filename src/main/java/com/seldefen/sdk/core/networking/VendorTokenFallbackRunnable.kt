/*
 * A Runnable that passes its stored ApiException to callback as Result.Failure when run.
 */
package com.seldefen.sdk.core.networking

internal class VendorTokenFallbackRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val error: ApiException
) : Runnable {

    override fun run() =
        callback(Result.Failure(error))

}
