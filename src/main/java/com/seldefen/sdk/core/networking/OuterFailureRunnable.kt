package com.seldefen.sdk.core.networking

/**
 * Delivers an exception that escaped the response handling as a Failure; loading state is left
 * untouched here.
 */
internal class OuterFailureRunnable(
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
