/*
 * Handles an I/O failure from MakeRequestCallback.onFailure. It first clears the loading state for
 * callback, then maps the exception type to an ApiException with a fixed code and attaches the
 * request info. Unresolved hosts, connect failures and socket timeouts each get their own code and
 * message. Any other exception is converted and flagged serverError. Every branch hands its error
 * to pipe.wrap with a lambda that delivers Result.Failure, and makeCancellation(call) then runs
 * once, whichever branch was taken.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

internal class MultiPartPostFailureTask(
    private val callback: CompletionCallback<Any?>,
    private val ioError: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo
) : Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)
        if (ioError is UnknownHostException) {
            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
            val error = ApiException(
                4044,
                "A service address could not be resolved. Please check your connection OR try again later."
            )
            error.requestInfo = info
            pipe.wrap(error) { callback(Result.Failure(error)) }
        } else if (ioError is ConnectException) {
            Logg.log("(ConnectException)")
            Logg.errorDebug(ioError.message, ioError)
            // The first message is the exception's own text, with fixed text used when it is null.
            // The second message is a fixed hint about the connection.
            val error = ApiException(
                5041,
                ioError.message ?: "(connect timeout) Unknown error",
                "Connect Timeout. Please check your connection or try again later."
            )
            error.requestInfo = info
            pipe.wrap(error) { callback(Result.Failure(error)) }
        } else if (ioError is SocketTimeoutException) {
            Logg.log("(SocketTimeout)")
            Logg.errorDebug(ioError.message, ioError)
            val error = ApiException(
                5042,
                ioError.message ?: "(socket timeout) Unknown error",
                "Socket Timeout. Please check your connection or try again later."
            )
            error.requestInfo = info
            pipe.wrap(error) { callback(Result.Failure(error)) }
        } else {
            // The cast succeeds only when ioError is already an ApiException. Otherwise the
            // ClassCastException is caught and a converted error flagged serverError is used.
            val error: ApiException = try {
                ioError as ApiException
            } catch (ex: Exception) {
                ApiException.fromException(ioError).apply { serverError = true }
            }
            error.requestInfo = info
            pipe.wrap(error) { callback(Result.Failure(error)) }
        }
        makeCancellation(call)
    }
}
