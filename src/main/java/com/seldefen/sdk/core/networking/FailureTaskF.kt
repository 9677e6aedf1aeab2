/*
 * Works like FailureTaskE: when run, it hands function a Result.Failure built from exception.
 */
package com.seldefen.sdk.core.networking

class FailureTaskF(
    private val function: Function,
    private val exception: ApiException): Runnable {
    override fun run() {
        function(Result.Failure(exception))
    }
}
