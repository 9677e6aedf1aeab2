package com.seldefen.sdk.core.networking

/**
 * Delivers the connect-failure ApiException to the caller as a Result.Failure.
 */
@Suppress("MemberVisibilityCanBePrivate")
class ConnectFailureAction(
    private val callback: (Result<Any>) -> Unit,
    private val exception: ApiException
): () -> Unit {
    override fun invoke() {
        callback(Result.Failure(exception))
    }
}
