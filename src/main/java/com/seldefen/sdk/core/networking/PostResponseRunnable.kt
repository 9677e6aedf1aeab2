/*
 * When run, hands the stored exception to the callback wrapped as Result.Failure.
 */
package com.seldefen.sdk.core.networking

@Suppress("MemberVisibilityCanBePrivate")
class PostResponseRunnable(
    private val callback: (Result<Any>) -> Unit,
    private val exception: ApiException
): Runnable {
    override fun run() {
        callback(Result.Failure(exception))
    }
}
