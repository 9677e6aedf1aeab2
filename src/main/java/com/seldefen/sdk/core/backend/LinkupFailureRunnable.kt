/*
 * Runs on the UI thread after an OkHttp transport failure. It clears the loading state, then maps
 * the IOException to an ApiException with a code for its type. An unresolved host gives 4044, a
 * connect failure 5041 and a socket timeout 5042. Any other error is converted. The request info
 * is attached, and the exception goes to pipe.wrap with a lambda that delivers Result.Failure.
 * makeCancellation(call) runs after the mapping on every branch.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.RequestInfo
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.makeCancellation
import okhttp3.Call
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class LinkupFailureRunnable(
    private val callback: (Result<Any?>) -> Unit,
    private val error: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val requestInfo: RequestInfo,
) : Runnable {

    override fun run() {
        // The loading state is cleared before the failure is handed on, so the callback never sees
        // loading still active.
        notifyLoading(false, callback)
        when (error) {
            is UnknownHostException -> {
                Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                val exception = ApiException(
                    4044, "A service address could not be resolved. Please check your connection OR try again later."
                ).apply { this.requestInfo = requestInfo }

                pipe.wrap(exception) {
                    callback(Result.Failure(exception))
                }
            }
            is ConnectException -> {
                Logg.log("(ConnectException)")
                Logg.errorDebug(error.message, error)
                // The ApiException keeps the raw error message, with a placeholder when that
                // message is null, and a separate text meant for the user.
                val exception = ApiException(
                    5041, error.message ?: "(connect timeout) Unknown error",
                    "Connect Timeout. Please check your connection or try again later.").apply { this.requestInfo = requestInfo }

                pipe.wrap(exception) {
                    callback(Result.Failure(exception))
                }
            }
            is SocketTimeoutException -> {
                Logg.log("(SocketTimeout)")
                Logg.errorDebug(error.message, error)
                val exception = ApiException(
                    5042, error.message ?: "(socket timeout) Unknown error",
                    "Socket Timeout. Please check your connection or try again later.").apply { this.requestInfo = requestInfo }

                pipe.wrap(exception) {
                    callback(Result.Failure(exception))
                }
            }
            else -> {
                // The error is typed as IOException, so this cast works only when it is already an
                // ApiException. Otherwise the cast throws, and the catch converts the error and
                // flags it as a server error.
                val exception = try { error as ApiException }
                catch (e: Exception) {
                    ApiException.fromException(error).apply { this.serverError = true }
                }.apply { this.requestInfo = requestInfo }
                pipe.wrap(exception) {
                    callback(Result.Failure(exception))
                }
            }
        }
        makeCancellation(call)
    }
}
