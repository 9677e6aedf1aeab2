package com.seldefen.sdk.core.networking

/**
 * Delivers any other failure's ApiException to the caller as a Result.Failure.
 */
@Suppress("MemberVisibilityCanBePrivate")
class OtherFailureAction(
    private val callback: (Result<Any>) -> Unit,
    private val exception: ApiException
): () -> Unit {
    override fun invoke() {
        callback(Result.Failure(exception))
    }
}
