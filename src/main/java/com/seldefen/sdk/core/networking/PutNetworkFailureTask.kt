/*
 * Turns an IOException from a PUT call into an ApiException and reports it. On run, it turns
 * loading off, then picks a code by exception type: 4044 for an unresolved host, 5041 for a
 * refused connection and 5042 for a socket timeout; other errors are converted. It attaches the
 * request info and passes the error, with the matching Report invocable, to pipe.wrap.
 * makeCancellation(call) runs last.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

// Task to handle network failure during PUT request
internal class PutNetworkFailureTask(
    private val callback: (Result<*>) -> Unit,
    private val exception: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo?
) : Runnable {

    override fun run() {
        // Notify backend that loading is done
        BackendLoadingNotifier.notifyLoading(false, callback)

        when (exception) {
            // Handle specific network errors
            is UnknownHostException -> {
                Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                val error = ApiException(
                    4044,
                    "A service address could not be resolved. Please check your connection OR try again later."
                )
                // requestInfo is set before pipe.wrap, so the error passed on already carries the
                // request info, which may be null.
                error.requestInfo = info
                pipe.wrap(error, ReportUnknownHostFailure(callback, error))
            }
            is ConnectException -> {
                Logg.log("(ConnectException)")
                Logg.errorDebug(exception.message, exception)
                // A null exception message falls back to a fixed "(connect timeout)" text; the
                // third argument carries a separate advice string.
                val error = ApiException(
                    5041,
                    exception.message ?: "(connect timeout) Unknown error",
                    "Connect Timeout. Please check your connection or try again later."
                )
                error.requestInfo = info
                pipe.wrap(error, ReportConnectFailure(callback, error))
            }
            is SocketTimeoutException -> {
                Logg.log("(SocketTimeout)")
                Logg.errorDebug(exception.message, exception)
                val error = ApiException(
                    5042,
                    exception.message ?: "(socket timeout) Unknown error",
                    "Socket Timeout. Please check your connection or try again later."
                )
                error.requestInfo = info
                pipe.wrap(error, ReportSocketTimeoutFailure(callback, error))
            }
            else -> {
                // Handle other generic network failures
                val apiException = try {
                    // The cast succeeds only if the IOException is also an ApiException; otherwise
                    // the ClassCastException is caught and fromException builds a new error
                    // flagged as a server error.
                    exception as ApiException
                } catch (exc: Exception) {
                    val error = ApiException.fromException(exception)
                    error.serverError = true
                    error
                }
                apiException.requestInfo = info
                pipe.wrap(apiException, ReportGenericFailure(callback, apiException))
            }
        }
        // Cancel the request if necessary
        makeCancellation(call)
    }
}
