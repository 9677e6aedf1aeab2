/*
 * Function callback handed to the pipe for IOExceptions that are not unknown-host, connect or
 * socket-timeout failures. When invoked it removes the log from the cache store by id, pops the
 * flush queue head, and either ends the flush or schedules the next step.
 */
package com.seldefen.sdk.core.backend.actions

import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logcat
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result

internal class ServerErrorFlushCallback(
    private val error: ApiException,
    private val logger: Logcat.Logger,
    private val store: BackendCacheStore<*>,
    private val log: CacheableLog,
    private val queue: ArrayDeque<*>,
    private val action: BaseBackendCacheableLogAction<*>
) : () -> Unit {
    override fun invoke() {
        Result.Failure(error)
        logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
        store.removeLog(log._id)
        logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")

        logger.debug("-> [before remove] queue.size=${queue.size}")
        queue.removeFirstOrNull()
        logger.debug("-> [after remove] queue.size=${queue.size}")

        // Example: a queue of 2 drops to 1, so flushTask is posted again 50 ms later; a queue of 1
        // drops to 0, and pending flushTask posts are removed.
        if (queue.isEmpty()) {
            logger.debug("-> Queue is empty. End flush.")
            action.handler.removeCallbacks(action.flushTask)
        } else {
            logger.debug("-> ${queue.size} left in queue. Continue flush...")
            action.handler.postDelayed(action.flushTask, 50)
        }
    }
}
