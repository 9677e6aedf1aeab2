/*
 * Runnable, posted by FlushCacheDeferredCallback, that finishes a failed flush step whose error is
 * read from a shared Ref rather than passed in directly. After reading the error it removes the
 * log from the cache store, pops the queue head, and either ends or reschedules the flush.
 */
package com.seldefen.sdk.core.backend.actions

import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logcat
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import kotlin.jvm.internal.Ref

internal class FlushCacheDeferredFailureRunnable(
    private val ref: Ref.ObjectRef<Any?>,
    private val logger: Logcat.Logger,
    private val store: BackendCacheStore<*>,
    private val log: CacheableLog,
    private val queue: ArrayDeque<*>,
    private val action: BaseBackendCacheableLogAction<*>
) : Runnable {
    override fun run() {
        // ref.element must hold an ApiException when this runs; null or another type makes the
        // cast throw before the log is removed or the queue advances.
        Result.Failure((ref.element) as ApiException)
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
    }
}
