/*
 * Runnable that completes one flush step without carrying a result or an error. It drops the
 * handled log from the cache store and from the queue, then decides whether the flush continues.
 */
package com.seldefen.sdk.core.backend.actions

import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logcat
import com.seldefen.sdk.core.networking.Result

internal class FlushCacheAdvanceRunnable(
    private val logger: Logcat.Logger,
    private val store: BackendCacheStore<*>,
    private val log: CacheableLog,
    private val queue: ArrayDeque<*>,
    private val action: BaseBackendCacheableLogAction<*>
) : Runnable {
    override fun run() {
        Result.Loading(false)
        logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
        store.removeLog(log._id)
        logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")

        logger.debug("-> [before remove] queue.size=${queue.size}")
        // Pops the head, not the log itself; on an already empty queue removeFirstOrNull returns
        // null instead of throwing.
        queue.removeFirstOrNull()
        logger.debug("-> [after remove] queue.size=${queue.size}")

        // Example: 3 queued entries become 2 after the pop, so flushTask is posted again 50 ms
        // later; 1 entry becomes 0, and any pending flushTask is removed.
        if (queue.isEmpty()) {
            // No more attempts to flush queue
            logger.debug("-> Queue is empty. End flush.")
            action.handler.removeCallbacks(action.flushTask)
        } else {
            logger.debug("-> ${queue.size} left in queue. Continue flush...")
            action.handler.postDelayed(action.flushTask, 50)
        }
    }
}
