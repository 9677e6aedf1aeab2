package com.seldefen.sdk.core.networking

/**
 * Delivers the fixed exception as a Failure; loading state is left untouched here.
 */
internal class FailureRunnableAlt(
    @JvmField val resultCallback: (Result<*>) -> Unit,
    @JvmField val exception: ApiException
) : Runnable {

    override fun run() {
        resultCallback
            .invoke(
                Result.Failure(
                    exception = exception
                )
            )
    }
}
