/*
 * Runs on the main thread after a log's request got any HTTP response: it drops the log from cache
 * and queue, schedules the next flush step after 50 ms or ends the flush when the queue is empty,
 * then passes the response text to Result.Success.
 */
package com.seldefen.sdk.core.backend.actions

import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logcat
import com.seldefen.sdk.core.networking.Result

internal class TransmitCacheableSuccessTask<T : CacheableLog>(
    private val data: Any?,
    private val logger: Logcat.Logger,
    private val store: BackendCacheStore<out T>,
    private val log: T,
    private val queue: ArrayDeque<out T>,
    private val action: BaseBackendCacheableLogAction<out T>
) : Runnable {

    override fun run() {
        Result.Loading(false)

        logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
        store.removeLog(log._id)
        logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")

        logger.debug("-> [before remove] queue.size=${queue.size}")
        // Pops the head, which is this log, since the flush step only reads the head without
        // removing it.
        queue.removeFirstOrNull()
        logger.debug("-> [after remove] queue.size=${queue.size}")

        if (queue.isEmpty()) {
            logger.debug("-> Queue is empty. End flush.")
            action.handler.removeCallbacks(action.flushTask)
        } else {
            logger.debug("-> ${queue.size} left in queue. Continue flush...")
            action.handler.postDelayed(action.flushTask, 50L)
        }

        Result.Success(data)
    }
}
