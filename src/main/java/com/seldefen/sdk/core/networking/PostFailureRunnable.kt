/*
 * Posted to the UI thread by MultiPartEnqueueCallback.onFailure to report a transport failure. It
 * turns loading off, maps the IOException to an ApiException with the request details attached,
 * and hands it to errorPipe together with a handler that delivers the Failure to the callback.
 * Unresolved hosts, connect failures and socket timeouts get fixed codes and messages, and
 * anything else is converted generically. The call is marked cancelled last.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import okhttp3.Call
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class PostFailureRunnable(
    @JvmField val resultCallback: (Result<*>) -> Unit,
    @JvmField val error: IOException,
    @JvmField val errorPipe: ApiErrorLoggingPipe,
    @JvmField val call: Call,
    @JvmField val info: RequestInfo
) : Runnable {

    override fun run() {

        BackendLoadingNotifier
            .notifyLoading(
                false,
                resultCallback
            )

        if (error is UnknownHostException) {

            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")

            // Host resolution failures carry only a fixed message, so the original exception text
            // is not kept.
            ApiException(
                code = 4044,
                errorMessage = "A service address could not be resolved. Please check your connection OR try again later."
            ).apply { requestInfo = info }
                .also { api ->
                    errorPipe.wrap(
                        apiException = api,
                        errorHandler = PostFailureWrapUnknownHost(resultCallback, api)
                    )
                }

        } else if (error is ConnectException) {

            Logg.log("(ConnectException)")
            Logg.errorDebug(error.message, error)

            // For connect failures errorMessage keeps the exception's own text, falling back to a
            // fixed string when it is null, while actualMessage holds the user-facing hint.
            ApiException(
                code = 5041,
                errorMessage = error.message ?: "(connect timeout) Unknown error",
                actualMessage = "Connect Timeout. Please check your connection or try again later."
            ).apply { requestInfo = info }
                .also { api ->
                    errorPipe.wrap(
                        apiException = api,
                        errorHandler = PostFailureWrapConnect(resultCallback, api)
                    )
                }

        } else if (error is SocketTimeoutException) {

            Logg.log("(SocketTimeout)")
            Logg.errorDebug(error.message, error)

            ApiException(
                code = 5042,
                errorMessage = error.message ?: "(socket timeout) Unknown error",
                actualMessage = "Socket Timeout. Please check your connection or try again later."
            ).apply { requestInfo = info }
                .also { api ->
                    errorPipe.wrap(
                        apiException = api,
                        errorHandler = PostFailureWrapSocketTimeout(resultCallback, api)
                    )
                }

        } else {

            // The cast succeeds only if the IOException is already an ApiException; otherwise the
            // ClassCastException is caught and fromException builds one marked as a server error.
            val api =
                try {
                    error as ApiException
                } catch (_: Exception) {
                    ApiException.fromException(error).apply { isServerError = true }
                }

            api.requestInfo = info
            errorPipe.wrap(
                apiException = api,
                errorHandler = PostFailureWrapGeneric(resultCallback, api)
            )
        }

        // Reached on every branch unless an earlier step throws.
        call.makeCancellation()
    }
}
