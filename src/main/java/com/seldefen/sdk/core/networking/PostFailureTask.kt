/*
 * Turns an IOException from an OkHttp call into an ApiException and routes it to the caller. run
 * first clears the loading state. It then chooses a code and messages by exception type and
 * attaches info. Next it passes the ApiException, with the callback class that matches that type,
 * to pipe.wrap. The call goes to makeCancellation only after the chosen branch finishes.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import okhttp3.Call
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class PostFailureTask(
    private val function: Function,
    private val exception: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo): Runnable {
    override fun run() {
        // Loading is switched off before the error reaches pipe.wrap in any branch.
        BackendLoadingNotifier.notifyLoading(false, function)
        when (exception) {
            is UnknownHostException -> {
                Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                // Code 4044 keeps an unresolved host apart from an HTTP 404.
                val apiException = ApiException(
                    4044, "A service address could not be resolved. Please check your connection OR try again later.")
                apiException.requestInfo = info
                pipe.wrap(apiException, UnknownHostFailureCallback(function, apiException))
            }
            is ConnectException -> {
                Logg.log("(ConnectException)")
                Logg.errorDebug(exception.message, exception)
                // Codes 5041 and 5042 keep connect and socket timeouts apart; when the exception
                // has no message, a fixed text is used instead.
                val apiException = ApiException(
                    5041, exception.message ?: "(connect timeout) Unknown error",
                    "Connect Timeout. Please check your connection or try again later.")
                apiException.requestInfo = info
                pipe.wrap(apiException, ConnectFailureCallback(function, apiException))
            }
            is SocketTimeoutException -> {
                Logg.log("(SocketTimeout)")
                Logg.errorDebug(exception.message, exception)
                val apiException = ApiException(
                    5042, exception.message ?: "(socket timeout) Unknown error",
                    "Socket Timeout. Please check your connection or try again later.")
                apiException.requestInfo = info
                pipe.wrap(apiException, SocketTimeoutFailureCallback(function, apiException))
            }
            else -> {
                // An exception that already is an ApiException is reused as is; otherwise the cast
                // throws, the throw is caught, and fromException builds one that is flagged as a
                // server error.
                val apiException: ApiException = try {
                    exception as ApiException
                } catch (e: Exception) {
                    ApiException.fromException(exception)
                        .also { it.serverError = true }
                }
                apiException.requestInfo = info
                pipe.wrap(apiException, OtherIoFailureCallback(function, apiException))
            }
        }
        // Runs after every branch, once the error has been passed to pipe.wrap.
        makeCancellation(call)
    }
}
