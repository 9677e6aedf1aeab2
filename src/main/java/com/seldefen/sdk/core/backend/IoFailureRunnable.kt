/*
 * Turns a transport-level IOException from an OkHttp call into an ApiException and reports it as
 * Result.Failure. It clears the loading flag, picks an error code and message by exception type,
 * attaches the RequestInfo, and hands delivery to the ApiErrorLoggingPipe instead of calling the
 * callback directly. LoadTermsConditionCallback posts it to the UI thread from onFailure, and
 * after whichever branch runs the call goes to makeCancellation.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.RequestInfo
import com.seldefen.sdk.core.networking.makeCancellation
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

class IoFailureRunnable(
    private val callback: (com.seldefen.sdk.core.networking.Result<Any?>) -> Unit,
    private val e: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo
) : Runnable {
    override fun run() {
        // Loading is cleared before the branch is chosen, so every failure kind turns it off.
        backendLoadingNotifier.notifyLoading(false, callback)

        // The specific exception types are matched before the catch-all else; for example, a
        // SocketTimeoutException becomes code 5042, and an IOException of no listed type goes to
        // else.
        when (e) {
            is UnknownHostException -> {
                // Unable to resolve host
                Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")

                val apiException = (ApiException(
                    code = 4044,
                    errorMessage = "A service address could not be resolved. Please check your connection OR try again later."
                ))

                apiException.requestInfo = info
                // The callback is wrapped in a lambda for pipe.wrap rather than being called here.
                pipe.wrap(apiException) { (callback(com.seldefen.sdk.core.networking.Result.Failure(apiException))) }
            }

            is ConnectException -> {
                Logg.log("(ConnectException)")
                Logg.errorDebug(e.message, e)
                // Connect failures get code 5041 and keep the exception's own message when it has
                // one, with a fixed user-facing error text.
                val apiException = (ApiException(
                    code = 5041,
                    errorMessage = e.message ?: "(connect timeout) Unknown error",
                    error = "Connect Timeout. Please check your connection or try again later."
                ))

                apiException.requestInfo = info
                pipe.wrap(apiException) { (callback(com.seldefen.sdk.core.networking.Result.Failure(apiException))) }
            }

            is SocketTimeoutException -> {
                Logg.log("(SocketTimeout)")
                Logg.errorDebug(e.message, e)
                val apiException = (ApiException(
                    code = 5042,
                    errorMessage = e.message ?: "(socket timeout) Unknown error",
                    error = "Socket Timeout. Please check your connection or try again later."
                ))

                apiException.requestInfo = info
                pipe.wrap(apiException) { (callback(com.seldefen.sdk.core.networking.Result.Failure(apiException))) }
            }

            else -> {
                // If e is already an ApiException it is reused unchanged; otherwise the failed
                // cast is caught and fromException wraps e, with serverError set.
                val apiException = try {
                    e as ApiException
                } catch (ex: Exception) {
                    ApiException.fromException(e).apply {
                        serverError = true
                    }
                }

                apiException.requestInfo = info
                pipe.wrap(apiException) { (callback(com.seldefen.sdk.core.networking.Result.Failure(apiException))) }
            }
        }

        // Runs once the failure has been handed to the pipe, whichever branch ran.
        makeCancellation(call)
    }
}
