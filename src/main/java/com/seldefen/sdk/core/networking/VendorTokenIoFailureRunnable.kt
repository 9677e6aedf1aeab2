/*
 * Reports a failed vendor-token request. It first clears loading through BackendLoadingNotifier.
 * It then maps the IOException subtype to an ApiException with its own code and messages and
 * attaches the RequestInfo. That error goes to errorPipe.wrap together with an action that passes
 * it to callback as Result.Failure. makeCancellation(call) runs last.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

internal class VendorTokenIoFailureRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val ioException: IOException,
    private val errorPipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo
) : Runnable {

    override fun run() {
        // Loading is cleared before the error is routed, so it is reset even if the wrapped action
        // is never run.
        BackendLoadingNotifier.notifyLoading(false, callback)
        // Subclasses must come before the else branch, which would otherwise catch them. In else,
        // the cast throws ClassCastException when ioException is not an ApiException, and that
        // path builds a new error flagged serverError.
        when (ioException) {
            is UnknownHostException -> {
                Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                // Host resolution failures get code 4044 and a fixed message; the exception's own
                // message is not kept.
                ApiException(4044, "A service address could not be resolved. Please check your connection OR try again later.").apply { requestInfo = info }
                    .also { errorPipe.wrap(it, VendorTokenHostErrorAction(callback, it)) }
            }
            is ConnectException -> {
                Logg.log("(ConnectException)")
                Logg.errorDebug(ioException.message, ioException)
                // Code 5041. The exception message is used when present, otherwise a fixed
                // fallback, plus a separate text shown to the user.
                ApiException(5041, ioException.message ?: "(connect timeout) Unknown error", "Connect Timeout. Please check your connection or try again later.").apply { requestInfo = info }
                    .also { errorPipe.wrap(it, VendorTokenConnectErrorAction(callback, it)) }
            }
            is SocketTimeoutException -> {
                Logg.log("(SocketTimeout)")
                Logg.errorDebug(ioException.message, ioException)
                // Same shape as the connect case, but with code 5042.
                ApiException(5042, ioException.message ?: "(socket timeout) Unknown error", "Socket Timeout. Please check your connection or try again later.").apply { requestInfo = info }
                    .also { errorPipe.wrap(it, VendorTokenSocketTimeoutAction(callback, it)) }
            }
            else -> {
                (try { ioException as ApiException } catch (e: Exception) { ApiException.fromException(ioException).apply { this.serverError = true } }).apply { requestInfo = info }
                    .also { errorPipe.wrap(it, VendorTokenOtherErrorAction(callback, it)) }
            }
        }
        // makeCancellation runs after every branch, but only if errorPipe.wrap returns without
        // throwing.
        makeCancellation(call)
    }

}
