package com.seldefen.sdk.core.networking

/**
 * Pipe action for unresolved-host failures. It reports the stored error as a Failure.
 */
class TrackingErrorAction1(
    private val callback: (Result<*>) -> Unit,
    private val error: ApiException
) : () -> Unit {

    override fun invoke() {
        callback(Result.Failure(error))
    }
}
