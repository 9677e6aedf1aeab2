/*
 * Runnable that finishes a failed flush step using an ApiException supplied at construction. It
 * removes the log from the cache store by id, pops the queue head, and then either stops the flush
 * or continues it on the action's handler.
 */
package com.seldefen.sdk.core.backend.actions

import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logcat
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result

internal class FlushCacheFailureRunnable(
    private val error: ApiException,
    private val logger: Logcat.Logger,
    private val store: BackendCacheStore<*>,
    private val log: CacheableLog,
    private val queue: ArrayDeque<*>,
    private val action: BaseBackendCacheableLogAction<*>
) : Runnable {
    override fun run() {
        Result.Failure(error)
        logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
        store.removeLog(log._id)
        logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")

        logger.debug("-> [before remove] queue.size=${queue.size}")
        queue.removeFirstOrNull()
        logger.debug("-> [after remove] queue.size=${queue.size}")

        // With nothing left, removeCallbacks drops any flushTask still pending on the handler;
        // otherwise the next step is posted 50 ms later.
        if (queue.isEmpty()) {
            logger.debug("-> Queue is empty. End flush.")
            action.handler.removeCallbacks(action.flushTask)
        } else {
            logger.debug("-> ${queue.size} left in queue. Continue flush...")
            action.handler.postDelayed(action.flushTask, 50)
        }
    }
}
