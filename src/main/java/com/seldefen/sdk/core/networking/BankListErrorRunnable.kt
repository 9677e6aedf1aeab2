/*
 * Turns a network IOException into an ApiException and routes it to the callback. When run, it
 * first reports loading as finished. It then picks a code and message based on the exception type
 * and attaches the request info. Finally it hands the error and a matching BankList callback
 * object to pipe.wrap. Unknown host, connect failure and socket timeout each get their own fixed
 * code. Any other exception is reused if it already is an ApiException, and converted otherwise.
 * After the error has been handed off, the call is passed to makeCancellation.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

internal class BankListErrorRunnable(
        private val callback: (Result<Any?>) -> Unit,
        private val exception: IOException,
        private val pipe: ApiErrorLoggingPipe,
        private val call: Call,
        private val info: RequestInfo
) : Runnable {

    override fun run() {
        // Loading is switched off before any error is built or wrapped, so listeners see loading
        // end ahead of the failure.
        BackendLoadingNotifier.notifyLoading(false, callback)
        when (exception) {
            is UnknownHostException -> {
                Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                val error = ApiException(
                    4044,
                    "A service address could not be resolved. Please check your connection OR try again later."
                )
                error.requestInfo = this.info
                pipe.wrap(error, BankListUnknownHostCallback(callback, error))
            }
            is ConnectException -> {
                Logg.log("(ConnectException)")
                Logg.errorDebug(exception.message, exception)
                // The second argument takes the exception's own message, or a fallback when that
                // is null; the third takes a fixed connection hint.
                val rawError = ApiException(
                        5041,
                        exception.message ?: "(connect timeout) Unknown error",
                        "Connect Timeout. Please check your connection or try again later."
                )
                rawError.requestInfo = this.info
                pipe.wrap(rawError, BankListConnectTimeoutCallback(callback, rawError))
            }

            is SocketTimeoutException -> {
                Logg.log("(SocketTimeout)")
                Logg.errorDebug(exception.message, exception)
                val rawError = ApiException(
                        5042,
                        exception.message ?: "(socket timeout) Unknown error",
                        "Socket Timeout. Please check your connection or try again later."
                )
                rawError.requestInfo = this.info
                pipe.wrap(rawError, BankListSocketTimeoutCallback(callback, rawError))
            }
            else -> {
                var error: ApiException
                try {
                    // The cast succeeds only when the IOException already is an ApiException.
                    // Otherwise the ClassCastException is caught, and a converted error flagged as
                    // serverError is used instead.
                    error = exception as ApiException
                } catch (ex: Exception) {
                    error = ApiException.fromException(exception)
                    error.serverError = true
                }
                error.requestInfo = this.info
                pipe.wrap(error, BankListGeneralErrorCallback(callback, error))
            }
        }

        // This runs after whichever branch was taken, so the call is cancelled for every exception
        // type.
        call.makeCancellation()
    }
}
