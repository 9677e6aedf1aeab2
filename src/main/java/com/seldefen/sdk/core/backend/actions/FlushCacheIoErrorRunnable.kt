/*
 * Turns an IOException from one cached-log send into a pipe call. The exception type picks the
 * ApiException code and the callback class, the request info is attached, and pipe.wrap receives
 * both so the callback can clean up after the pipe has handled the error. Whatever branch runs,
 * the OkHttp call is then passed to makeCancellation.
 */
package com.seldefen.sdk.core.backend.actions

import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logcat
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
 * Handles an I/O failure while flushing one cached log. It maps the error to an ApiException with
 * its own code and passes that to the pipe together with a matching callback, which drops the log
 * from cache and queue and advances the flush.
 */
internal class FlushCacheIoErrorRunnable(
    private val error: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val requestInfo: RequestInfo?,
    private val logger: Logcat.Logger,
    private val store: BackendCacheStore<*>,
    private val log: CacheableLog,
    private val queue: ArrayDeque<*>,
    private val action: BaseBackendCacheableLogAction<*>
) : Runnable {
    override fun run() {
        Result.Loading(false)

        // Only the three listed subtypes get their own codes, and anything else, such as a plain
        // IOException, falls to the last branch. Example: a host name that cannot be resolved
        // raises UnknownHostException, which yields code 4044 and a ConnectTimeoutFlushCallback.
        when (error) {
            is UnknownHostException -> {
                Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                ApiException(
                    4044,
                    "A service address could not be resolved. Please check your connection OR try again later."
                ).also {
                    // Set before wrap, so the exception already carries the request info when the
                    // pipe receives it.
                    it.requestInfo = requestInfo
                    // Unknown-host failures reuse ConnectTimeoutFlushCallback, so they get the
                    // same cache and queue cleanup as connect failures.
                    pipe.wrap(
                        it,
                        ConnectTimeoutFlushCallback(
                            it,
                            logger,
                            store,
                            log,
                            queue,
                            action
                        )
                    )
                }
            }
            is ConnectException -> {
                Logg.log("(ConnectException)")
                Logg.errorDebug(error.message, error)
                // Code 5041 uses the exception message when present and a fixed placeholder
                // otherwise, plus a second fixed text about the connect timeout.
                ApiException(
                    5041,
                    error.message ?: "(connect timeout) Unknown error",
                    "Connect Timeout. Please check your connection or try again later."
                ).also {
                    it.requestInfo = requestInfo
                    pipe.wrap(
                        it,
                        ConnectTimeoutFlushCallback(
                            it,
                            logger,
                            store,
                            log,
                            queue,
                            action
                        )
                    )
                }
            }
            is SocketTimeoutException -> {
                Logg.log("(SocketTimeout)")
                Logg.errorDebug(error.message, error)
                // Same shape as the connect case, but with code 5042, and the error is handed to
                // SocketTimeoutFlushCallback.
                ApiException(
                    5042,
                    error.message ?: "(socket timeout) Unknown error",
                    "Socket Timeout. Please check your connection or try again later."
                ).also {
                    it.requestInfo = requestInfo
                    pipe.wrap(
                        it,
                        SocketTimeoutFlushCallback(
                            it,
                            logger,
                            store,
                            log,
                            queue,
                            action
                        )
                    )
                }
            }
            else -> {
                // Keeps the error as it is when the cast to ApiException succeeds. A failed cast
                // throws ClassCastException, which is caught here, and a new ApiException is then
                // built from the error and flagged as a server error.
                val errorOut = try {
                    error as ApiException
                } catch (ex: Exception) {
                    ApiException.fromException(error).also { it.setServerError(true) }
                }
                errorOut.requestInfo = requestInfo
                pipe.wrap(
                    errorOut,
                    ServerErrorFlushCallback(
                        errorOut,
                        logger,
                        store,
                        log,
                        queue,
                        action
                    )
                )
            }
        }

        // Runs after every branch, once pipe.wrap has returned, so makeCancellation is applied to
        // the call whichever error type occurred.
        call.makeCancellation()
    }
}
