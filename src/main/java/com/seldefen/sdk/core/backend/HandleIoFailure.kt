/*
 * Turns an OkHttp transport IOException into an ApiException and attaches the request info. The
 * exception goes to the pipe together with a callback that reports the Failure directly. Unknown
 * host, connect and socket timeout failures get the codes 4044, 5041 and 5042. Any other exception
 * is converted generically and flagged as a server error. Loading is cleared before
 * classification, and makeCancellation runs after the when.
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

class HandleIoFailure(
    private val callback: (Result<*>) -> Unit,
    private val exception: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val info: RequestInfo
): Runnable {

    override fun run() {
        // Loading is turned off before any of the branches below can produce a Failure.
        notifyLoading(false, callback)
        when (exception) {
            is UnknownHostException -> {
                Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                val ex = ApiException(4044, "A service address could not be resolved. Please check your connection OR try again later.")
                ex.requestInfo = info
                pipe.wrap(ex, ReportUnknownHostFailure(callback, ex))
            }
            is ConnectException -> {
                Logg.log("(ConnectException)")
                Logg.errorDebug(exception.message, exception)
                // The raw message is the first text, with a fallback when it is null. The second
                // text is a fixed hint to retry.
                val text = exception.message ?: "(connect timeout) Unknown error"
                val ex = ApiException(5041, text, "Connect Timeout. Please check your connection or try again later.")
                ex.requestInfo = info
                pipe.wrap(ex, ReportConnectFailure(callback, ex))
            }
            is SocketTimeoutException -> {
                Logg.log("(SocketTimeout)")
                Logg.errorDebug(exception.message, exception)
                // Same pattern as the connect case, with its own fallback text and code 5042.
                val text = exception.message ?: "(socket timeout) Unknown error"
                val ex = ApiException(5042, text, "Socket Timeout. Please check your connection or try again later.")
                ex.requestInfo = info
                pipe.wrap(ex, ReportSocketTimeoutFailure(callback, ex))
            }
            else -> {
                // If the cast fails, the catch converts the IOException and marks it as a server
                // error.
                val ex = try {
                    exception as ApiException
                } catch (e: Exception) {
                    ApiException.fromException(exception).apply { serverError = true }
                }
                ex.requestInfo = info
                pipe.wrap(ex, ReportGenericFailure(callback, ex))
            }
        }
        // Called here, after classification and the pipe hand-off, rather than in onFailure.
        makeCancellation(call)
    }
}
