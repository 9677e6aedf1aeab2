/*
 * Maps an OkHttp transport failure to an ApiException on the UI thread and routes it through
 * ApiErrorLoggingPipe. Loading is cleared first. The type of the IOException then picks a fixed
 * code and message, and the request info captured in onFailure is attached. The pipe receives the
 * exception along with a block that delivers Result.Failure. makeCancellation runs last, after the
 * pipe has been given the exception.
 */
package com.seldefen.sdk.core.backend

import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.RequestInfo
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.makeCancellation
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call

/**
 * Delivers a failed request to the callback on the UI thread,
 * mapping the network error to an [ApiException]
 */
internal class LogExceptionIoFailureRunnable(
    private val callback: ResultCallback<*>,
    private val exception: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo
) : Runnable {

    override fun run() {
        // Cleared before any mapping, so it happens whatever the exception type is.
        BackendLoadingNotifier.notifyLoading(false, callback)
        // UnknownHostException gets code 4044 and a fixed message. ConnectException gets 5041 and
        // SocketTimeoutException gets 5042; both keep the original message and add a separate
        // readable text. Anything else goes to the fallback.
        when (this.exception) {
            is UnknownHostException ->
                    ApiException(
                        4044,
                        "A service address could not be resolved. Please check your connection OR try again later."
                    ).also {
                            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                        }
                        .apply { requestInfo = info }
                        .also {
                            // The block passed to wrap is the only thing here that calls the
                            // callback.
                            pipe.wrap( it)
                            { callback(Result.Failure(it)) }
                        }
            is ConnectException ->
                ApiException(
                    5041,
                    "${exception.message ?: "(connect timeout) Unknown error"}",
                    "Connect Timeout. Please check your connection or try again later."
                ).apply { requestInfo = info }
                    .also {
                        Logg.log("(ConnectException)")
                        Logg.errorDebug(exception.message, exception)
                        pipe.wrap( it)
                        { callback(Result.Failure(it)) }
                    }
            is SocketTimeoutException ->
                ApiException(
                    5042,
                    "${exception.message ?: "(socket timeout) Unknown error"}",
                    "Socket Timeout. Please check your connection or try again later."
                ).apply { requestInfo = info }
                    .also {
                        Logg.log("(SocketTimeout)")
                        Logg.errorDebug(exception.message, exception)
                        pipe.wrap( it)
                        { callback(Result.Failure(it)) }
                    }
            else ->
            {
                try{
                    // An exception that is already an ApiException is kept as is. Otherwise the
                    // cast throws a ClassCastException, and the catch wraps the original as a
                    // server error.
                    this.exception as ApiException
                }
                catch(e:Exception){
                    ApiException.fromException(exception)
                        .apply{
                            serverError=true
                        }
                }
                    .apply { requestInfo = info }
                    .also {
                        pipe.wrap( it)
                        { callback(Result.Failure(it)) }
                    }
            }
        }
        // Called here on the UI thread because onFailure does not call it itself.
        makeCancellation(call)
    }
}
