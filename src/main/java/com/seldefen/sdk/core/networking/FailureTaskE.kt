/*
 * Runnable that passes the stored exception to function as a Result.Failure when run.
 */
package com.seldefen.sdk.core.networking

class FailureTaskE(
    private val function: Function,
    private val exception: ApiException): Runnable {
    override fun run() {
        function(Result.Failure(exception))
    }
}
