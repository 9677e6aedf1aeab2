/*
 * Handles a failed log transmission by turning the IOException into an ApiException chosen by the
 * exception's type, then handing that error to pipe.wrap together with a block that does the same
 * cleanup for every type. It is built by BaseBackendCacheableLogAction's OkHttp onFailure callback
 * and posted to that action's handler. It shares the action's store, queue and flushTask, so its
 * cleanup decides whether the flush continues. call.makeCancellation runs after every branch.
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
 * Runs on the main thread after a transmission fails. It turns the IOException into an
 * ApiException passed through pipe, whose action drops the log from cache and queue and moves the
 * flush on: an empty queue cancels any pending step, otherwise another step runs after 50 ms, so
 * one failure does not stop the rest of the flush.
 */
internal class TransmitCacheableFailureTask<T : CacheableLog>(
    private val exception: IOException,
    private val pipe: ApiErrorLoggingPipe,
    private val call: Call,
    private val requestInfo: RequestInfo?,
    private val logger: Logcat.Logger,
    private val store: BackendCacheStore<out T>,
    private val log: T,
    private val queue: ArrayDeque<out T>,
    private val action: BaseBackendCacheableLogAction<out T>
): Runnable {

    override fun run() {
        Result.Loading(false)

        // The cases pick the code: UnknownHostException gives 4044, ConnectException 5041,
        // SocketTimeoutException 5042, and any other IOException reaches the else branch.
        when (exception) {
            is UnknownHostException -> {
                Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                // Only this branch builds the error without the underlying message; the other
                // named branches pass exception.message with fixed fallback text for when it is
                // null.
                ApiException(4044, "A service address could not be resolved. Please check your connection OR try again later.").apply {
                    // BaseBackendCacheableLogAction passes null for requestInfo, so on the flush
                    // path the error carries no request details.
                    this.requestInfo = this@TransmitCacheableFailureTask.requestInfo
                }.also { error ->
                    pipe.wrap(error) {
                        // The cleanup lives in the block given to pipe.wrap, so the log is removed
                        // and the flush moves on only if wrap runs that block.
                        Result.Failure(error)
                        logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
                        // Second removal of this _id; flushCache already removed it before
                        // enqueueing the call.
                        store.removeLog(log._id)
                        logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")

                        logger.debug("-> [before remove] queue.size=${queue.size}")
                        // Pops the head, which is this log, since flushTask reads the head without
                        // removing it; removeFirstOrNull returns null instead of throwing on an
                        // empty queue.
                        queue.removeFirstOrNull()
                        logger.debug("-> [after remove] queue.size=${queue.size}")

                        // Example: with three logs queued, the first two results leave 2 and then
                        // 1 and repost flushTask after 50 ms; the third leaves 0 and removes any
                        // pending flushTask instead.
                        if (queue.isEmpty()) {
                            logger.debug("-> Queue is empty. End flush.")
                            action.handler.removeCallbacks(action.flushTask)
                        } else {
                            logger.debug("-> ${queue.size} left in queue. Continue flush...")
                            action.handler.postDelayed(action.flushTask, 50L)
                        }
                    }
                }
            }
            is ConnectException -> {
                Logg.log("(ConnectException)")
                Logg.errorDebug(exception.message, exception)

                ApiException(5041, exception.message ?: "(connect timeout) Unknown error", "Connect Timeout. Please check your connection or try again later.").apply {
                    this.requestInfo = this@TransmitCacheableFailureTask.requestInfo
                }.also { error ->
                    pipe.wrap(error) {
                        // Same cleanup and scheduling as the UnknownHostException branch.
                        Result.Failure(error)
                        logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
                        store.removeLog(log._id)
                        logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")

                        logger.debug("-> [before remove] queue.size=${queue.size}")
                        queue.removeFirstOrNull()
                        logger.debug("-> [after remove] queue.size=${queue.size}")

                        if (queue.isEmpty()) {
                            logger.debug("-> Queue is empty. End flush.")
                            action.handler.removeCallbacks(action.flushTask)
                        } else {
                            logger.debug("-> ${queue.size} left in queue. Continue flush...")
                            action.handler.postDelayed(action.flushTask, 50L)
                        }
                    }
                }
            }
            is SocketTimeoutException -> {
                Logg.log("(SocketTimeout)")
                Logg.errorDebug(exception.message, exception)

                ApiException(5042, exception.message ?: "(socket timeout) Unknown error", "Socket Timeout. Please check your connection or try again later.").apply {
                    this.requestInfo = this@TransmitCacheableFailureTask.requestInfo
                }.also { error ->
                    pipe.wrap(error) {
                        // Same cleanup and scheduling as the UnknownHostException branch.
                        Result.Failure(error)
                        logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
                        store.removeLog(log._id)
                        logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")

                        logger.debug("-> [before remove] queue.size=${queue.size}")
                        queue.removeFirstOrNull()
                        logger.debug("-> [after remove] queue.size=${queue.size}")

                        if (queue.isEmpty()) {
                            logger.debug("-> Queue is empty. End flush.")
                            action.handler.removeCallbacks(action.flushTask)
                        } else {
                            logger.debug("-> ${queue.size} left in queue. Continue flush...")
                            action.handler.postDelayed(action.flushTask, 50L)
                        }
                    }
                }
            }
            else -> {
                // When exception is already an ApiException, the cast returns it unchanged;
                // otherwise the cast throws, and the catch builds one with fromException, setting
                // serverError only on that built one.
                try {
                    exception as ApiException
                } catch (e: Exception) {
                    ApiException.fromException(exception).apply {
                        serverError = true
                    }
                }.also { error ->
                    error.requestInfo = requestInfo
                    // requestInfo was just assigned over whatever an existing ApiException
                    // carried; on the flush path that value is null.
                    pipe.wrap(error) {
                        Result.Failure(error)
                        logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
                        store.removeLog(log._id)
                        logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")

                        logger.debug("-> [before remove] queue.size=${queue.size}")
                        queue.removeFirstOrNull()
                        logger.debug("-> [after remove] queue.size=${queue.size}")

                        if (queue.isEmpty()) {
                            logger.debug("-> Queue is empty. End flush.")
                            action.handler.removeCallbacks(action.flushTask)
                        } else {
                            logger.debug("-> ${queue.size} left in queue. Continue flush...")
                            action.handler.postDelayed(action.flushTask, 50L)
                        }
                    }
                }
            }
        }

        // Runs after the branch for every exception type, once the error has been handed to
        // pipe.wrap.
        call.makeCancellation()
    }
}
