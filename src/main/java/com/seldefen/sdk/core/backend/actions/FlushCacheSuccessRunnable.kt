/*
 * Runnable that finishes a successful flush step. It removes the sent log from the cache store and
 * pops the queue head, then either stops the flush or posts the next step, and it holds the
 * success value given at construction.
 */
package com.seldefen.sdk.core.backend.actions

import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logcat
import com.seldefen.sdk.core.networking.Result

internal class FlushCacheSuccessRunnable(
    private val value: Any?,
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
        queue.removeFirstOrNull()
        logger.debug("-> [after remove] queue.size=${queue.size}")

        if (queue.isEmpty()) {
            logger.debug("-> Queue is empty. End flush.")
            action.handler.removeCallbacks(action.flushTask)
        } else {
            logger.debug("-> ${queue.size} left in queue. Continue flush...")
            action.handler.postDelayed(action.flushTask, 50)
        }

        // Built only after the queue has been advanced, so scheduling the next flush step does not
        // depend on the value.
        Result.Success(value)
    }
}
