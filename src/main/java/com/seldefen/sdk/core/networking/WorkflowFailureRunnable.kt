/*
 * Turns a transport IOException into an ApiException and reports it. The run method first ends
 * loading. It then maps unresolved hosts, connect failures and socket timeouts to fixed codes with
 * readable messages, attaches the request info, and hands the error to the pipe together with a
 * lambda that delivers the failure to the callback.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

class WorkflowFailureRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val error: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo
) : Runnable {
    override fun run() {
        BackendLoadingNotifier.notifyLoading(false, callback)

        // UnknownHostException, ConnectException and SocketTimeoutException are unrelated
        // subclasses, so at most one of these branches matches; any other IOException falls to the
        // generic branch.
        if (error is UnknownHostException) {
            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
            val err = ApiException(4044, "A service address could not be resolved. Please check your connection OR try again later.").apply {
                this.requestInfo = info
            }
            pipe.wrap(err, { callback(Result.Failure(err)) })

        } else if (error is ConnectException) {
            Logg.log("(ConnectException)")
            Logg.errorDebug(error.message, error)
            // The exception's own message becomes the detail when present, with a fixed fallback
            // text when it is null.
            val err = ApiException(5041, error.message ?: "(connect timeout) Unknown error", "Connect Timeout. Please check your connection or try again later.").apply {
                this.requestInfo = info
            }
            pipe.wrap(err, { callback(Result.Failure(err)) })

        } else if (error is SocketTimeoutException) {
            Logg.log("(SocketTimeout)")
            Logg.errorDebug(error.message, error)
            val err = ApiException(5042, error.message ?: "(socket timeout) Unknown error", "Socket Timeout. Please check your connection or try again later.").apply {
                this.requestInfo = info
            }
            pipe.wrap(err, { callback(Result.Failure(err)) })

        } else {
            // If the error is already an ApiException it is reused as it is; otherwise the failed
            // cast is caught and the error is wrapped and flagged as a server error.
            val err = try {
                error as ApiException
            } catch (e: Exception) {
                ApiException.fromException(error).apply {
                    this.serverError = true
                }
            }.apply {
                this.requestInfo = info
            }
            pipe.wrap(err, { callback(Result.Failure(err)) })
        }
        // makeCancellation runs only after the error has been passed to the pipe, whichever branch
        // ran.
        call.makeCancellation()
    }
}
