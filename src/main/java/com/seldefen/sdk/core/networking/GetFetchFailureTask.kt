/*
 * Turns an I/O failure from a request into an ApiException and delivers it to the listener as a
 * Result.Failure. When run, it first clears the loading state. It then picks a branch by exception
 * type and builds an ApiException with that branch's code and the request's RequestInfo. That
 * exception goes to the pipe together with a callback object that wraps the listener. After
 * whichever branch ran, makeCancellation is called on the call.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

internal class GetFetchFailureTask<T>(
    private val listener: (Result<T>) -> Unit,
    private val exception: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val requestInfo: RequestInfo
) : Runnable {

    override fun run() {
        // Loading is switched off before any failure is handed on, so listeners see loading end
        // first.
        BackendLoadingNotifier.notifyLoading(false, listener)

        ( when (exception) {
            is UnknownHostException -> {
                "(HOST404) A service address could not be resolved. Please check your connection OR try again later."
                    .also(Logg::log)
                ApiException(4044, "A service address could not be resolved. Please check your connection OR try again later.")
                    .apply {
                        // Each branch copies requestInfo onto its exception so the failure carries
                        // the details of the request that failed.
                        this.requestInfo = this@GetFetchFailureTask.requestInfo
                    }
                    .also { apiException ->
                        pipe.wrap(apiException, GetUnknownHostFailure(listener, apiException))
                    }
            }
            is ConnectException -> {
                "(ConnectException)".also(Logg::log)
                Logg.errorDebug(exception.message, exception)
                // Unlike the host branch, both timeout branches keep the original message when
                // there is one and add a separate user-facing text.
                ApiException(
                    5041,
                    exception.message ?: "(connect timeout) Unknown error",
                    "Connect Timeout. Please check your connection or try again later."
                )
                    .apply {
                        this.requestInfo = this@GetFetchFailureTask.requestInfo
                    }
                    .also { apiException ->
                        pipe.wrap(apiException, GetConnectFailure(listener, apiException))
                    }
            }
            is SocketTimeoutException -> {
                "(SocketTimeout)".also(Logg::log)
                Logg.errorDebug(exception.message, exception)
                ApiException(
                    5042,
                    exception.message ?: "(socket timeout) Unknown error",
                    "Socket Timeout. Please check your connection or try again later."
                )
                    .apply {
                        this.requestInfo = this@GetFetchFailureTask.requestInfo
                    }
                    .also { apiException ->
                        pipe.wrap(apiException, GetSocketTimeoutFailure(listener, apiException))
                    }
            }
            else -> {
                (try {
                    // An exception that already is an ApiException is reused as is. Any other
                    // makes this cast throw, and the catch converts it and marks it as a server
                    // error.
                    exception as ApiException
                } catch (_: Exception) {
                    ApiException.fromException(exception).apply {
                        serverError = true
                    }
                })
                    .apply {
                        this.requestInfo = this@GetFetchFailureTask.requestInfo
                    }
                    .also { apiException ->
                        pipe.wrap(apiException, GetServerFailure(listener, apiException))
                    }
            }
        }).also {
            makeCancellation(call)
        }
    }

}
