/*
 * Turns an okhttp I/O failure into an ApiException and routes it through the error-logging pipe,
 * together with an action that reports it to the callback. run first clears the loading state,
 * then picks a branch by exception type. UnknownHostException, ConnectException and
 * SocketTimeoutException each get a fixed code and their own action class, and anything else
 * becomes a server error. Every branch sets requestInfo before calling pipe.wrap, and the call is
 * marked cancelled after whichever branch ran.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

internal class IoFailureRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val exception: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val requestInfo: RequestInfo
) : Runnable {
    override fun run() {
        // Runs before any branch, so the loading state is reset no matter which kind of exception
        // arrived.
        BackendLoadingNotifier.notifyLoading(false, callback)
        var processedException: ApiException? = null
        if (exception is UnknownHostException) {
            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
            // Unlike the timeout branches, this one uses a fixed message and drops the raw
            // exception message.
            processedException = ApiException(
                4044,
                "A service address could not be resolved. Please check your connection OR try again later."
            )
            processedException.requestInfo = requestInfo
            pipe.wrap(
                processedException,
                HostFailureAction(callback, processedException)
            )
        } else if (exception is ConnectException) {
            Logg.log("(ConnectException)")
            Logg.errorDebug(exception.message, exception)
            // Keeps the exception's own message when there is one, falls back to a fixed text when
            // it is null, and passes a further fixed text as the third argument.
            processedException = ApiException(
                5041,
                exception.message ?: "(connect timeout) Unknown error",
                "Connect Timeout. Please check your connection or try again later."
            )
            processedException.requestInfo = requestInfo
            pipe.wrap(
                processedException,
                ConnectFailureAction(callback, processedException)
            )
        } else if (exception is SocketTimeoutException) {
            Logg.log("(SocketTimeout)")
            Logg.errorDebug(exception.message, exception)
            processedException = ApiException(
                5042,
                exception.message ?: "(socket timeout) Unknown error",
                "Socket Timeout. Please check your connection or try again later."
            )
            processedException.requestInfo = requestInfo
            pipe.wrap(
                processedException,
                SocketFailureAction(callback, processedException)
            )
        } else {

            // Anything that is not already an ApiException is reported as a server error.
            processedException = try {
                // An IOException that is also an ApiException passes through unchanged. Otherwise
                // the cast throws ClassCastException, and the catch builds a new ApiException with
                // serverError set.
                exception as ApiException
            } catch (e: Exception) {
                val apiError = ApiException.fromException(exception)
                apiError.serverError = true
                apiError
            }

            processedException.requestInfo = requestInfo
            pipe.wrap(
                processedException,
                OtherFailureAction(callback, processedException)
            )
        }
        // Runs after every branch, so the call is cancelled only once pipe.wrap has returned.
        call.makeCancellation()
    }
}
