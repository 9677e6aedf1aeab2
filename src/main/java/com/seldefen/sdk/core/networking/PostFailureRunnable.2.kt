package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Call

/**
 * Maps an OkHttp IOException to an ApiException by its type, clears loading, and sends it through
 * the pipe.
 */
@Suppress("MemberVisibilityCanBePrivate")
class PostFailureRunnable(
    private val callback: (Result<Any>) -> Unit,
    private val ioException: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo?
): Runnable {
    override fun run() {
        // Loading is cleared first, whatever the failure type turns out to be.
        BackendLoadingNotifier.notifyLoading(false, callback)
        if (ioException is UnknownHostException) {
            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
            // 404_4 is 4044. Together with 5041 and 5042, these codes keep resolution, connect and
            // read-timeout failures apart from real HTTP statuses.
            val exception = ApiException(404_4,"A service address could not be resolved. Please check your connection OR try again later.")
            exception.requestInfo = info
            pipe.wrap(exception, UnknownHostFailureAction(callback, exception))
        } else if (ioException is ConnectException) {
            Logg.log("(ConnectException)")
            Logg.errorDebug(ioException.message, ioException)
            val exception = ApiException(5041, ioException.message?:"(connect timeout) Unknown error", "Connect Timeout. Please check your connection or try again later.")
            exception.requestInfo = info
            pipe.wrap(exception, ConnectFailureAction(callback, exception))
        } else if (ioException is SocketTimeoutException) {
            Logg.log("(SocketTimeout)")
            Logg.errorDebug(ioException.message, ioException)
            val exception = ApiException(5042, ioException.message?:"(socket timeout) Unknown error", "Socket Timeout. Please check your connection or try again later.")
            exception.requestInfo = info
            pipe.wrap(exception, SocketTimeoutFailureAction(callback, exception))
        } else {
            var exception: ApiException
            // An IOException that is already an ApiException keeps its own code. Any other is
            // wrapped and flagged as a server error.
            try {
                exception = ioException as ApiException
            } catch (e: Exception) {
                exception = ApiException.fromException(ioException)
                exception.serverError = true
            }
            exception.requestInfo = info
            pipe.wrap(exception, OtherFailureAction(callback, exception))
        }
        // Cancels the call only after the failure has been handed to the pipe.
        makeCancellation(call)
    }
}
