/*
 * Turns a transport-level IOException from an enqueued call into an ApiException and routes it
 * through the error logging pipe. run first reports loading as stopped. It then picks one of four
 * branches by the exception's runtime type and builds an ApiException carrying the RequestInfo.
 * That exception goes to pipe.wrap with a matching no-argument callback that delivers
 * Result.Failure to the caller's callback. The call is passed to makeCancellation after whichever
 * branch ran.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

internal class EnqueueFailureRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val exception: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo
) : Runnable {
    override fun run() {
        // Loading is reported as stopped before branching, so it ends for every exception type,
        // including those converted in the last branch.
        BackendLoadingNotifier.notifyLoading(false, callback)
        if (exception is UnknownHostException) {

            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")

            // For an unresolvable host the code is 4044 with one fixed message; the original
            // exception's message is not kept.
            val apiException = ApiException(
                4044, "A service address could not be resolved. Please check your connection OR try again later."
            )
            apiException.requestInfo = info
            pipe.wrap(apiException, UnknownHostCallback(callback, apiException))
        } else if (exception is ConnectException) {
            Logg.log("(ConnectException)")
            Logg.errorDebug(exception.message, exception)
            // Connect failures keep the raw message, or a fixed fallback text when it is null,
            // plus a second fixed text asking the user to check the connection.
            val apiException = ApiException(
                5041,
                exception.message ?: "(connect timeout) Unknown error",
                "Connect Timeout. Please check your connection or try again later."
            )
            apiException.requestInfo = info
            pipe.wrap(apiException, ConnectTimeoutCallback(callback, apiException))
        } else if (exception is SocketTimeoutException) {
            Logg.log("(SocketTimeout)")
            Logg.errorDebug(exception.message, exception)
            // Same shape as the connect case, under code 5042 and with socket timeout texts.
            val apiException = ApiException(
                5042,
                exception.message ?: "(socket timeout) Unknown error",
                "Socket Timeout. Please check your connection or try again later."
            )
            apiException.requestInfo = info
            pipe.wrap(apiException, SocketTimeoutCallback(callback, apiException))
        } else {
            // An exception that already is an ApiException is reused unchanged and keeps its own
            // serverError flag; any other IOException is converted by fromException and marked
            // serverError = true.
            val apiException = if (exception is ApiException) {
                exception
            } else {
                val e = ApiException.fromException(exception)
                e.serverError = true
                e
            }

            apiException.requestInfo = info
            pipe.wrap(apiException, GenericFailureCallback(callback, apiException))
        }
        makeCancellation(call)
    }
}
