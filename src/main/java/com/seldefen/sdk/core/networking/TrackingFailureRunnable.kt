/*
 * Turns a transport-level IOException into an ApiException and routes it to the callback through
 * the error-logging pipe. Loading is switched off first. The exception's type then picks a code
 * and message, request info is attached, and pipe.wrap receives the exception together with an
 * action that delivers it. Each branch uses its own action class, but every one of them passes the
 * same Failure to the callback. The last step is makeCancellation on the call.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

class TrackingFailureRunnable(
    private val callback: (Result<*>) -> Unit,
    private val e: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo
) : Runnable {

    override fun run() {
        // Done before the branch, so loading ends whatever pipe.wrap later does with the action.
        BackendLoadingNotifier.notifyLoading(false, callback)
        // The three named subclasses are checked in order, and any other IOException falls to
        // else.
        when (e) {
            is UnknownHostException -> {
                Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                val apiException: ApiException = ApiException(
                    4044,
                    "A service address could not be resolved. Please check your connection OR try again later."
                )
                apiException.requestInfo = info
                pipe.wrap(apiException, TrackingUnknownHostErrorAction(callback, apiException))
            }
            is ConnectException -> {
                Logg.log("(ConnectException)")
                Logg.errorDebug(e.message, e)
                // For connect and socket timeouts, the exception text (or a fallback when it is
                // null) is the first message and a user-facing hint is the second.
                val apiException: ApiException =
                    ApiException(
                        5041,
                        e.message ?: "(connect timeout) Unknown error",
                        "Connect Timeout. Please check your connection or try again later."
                    )
                apiException.requestInfo = info
                pipe.wrap(apiException, TrackingConnectErrorAction(callback, apiException))
            }
            is SocketTimeoutException -> {
                Logg.log("(SocketTimeout)")
                Logg.errorDebug(e.message, e)
                val apiException: ApiException =
                    ApiException(
                        5042,
                        e.message ?: "(socket timeout) Unknown error",
                        "Socket Timeout. Please check your connection or try again later."
                    )
                apiException.requestInfo = info
                pipe.wrap(apiException, TrackingSocketTimeoutErrorAction(callback, apiException))

            }
            else -> {
                val apiException: ApiException =
                    try {
                        // If e is not an ApiException the cast throws, and the catch wraps e
                        // instead and flags it as a server error.
                        e as ApiException
                    } catch (ex: Exception) {
                        val result: ApiException = ApiException.fromException(
                            e
                        )
                        result.setServerError(true)
                        result
                    }
                apiException.requestInfo = info
                pipe.wrap(apiException, TrackingOtherErrorAction(callback, apiException))
            }
        }
        // Reached after whichever branch ran.
        makeCancellation(call)
    }
}
