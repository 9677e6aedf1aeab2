/*
 * Handles one failed upload during a cache flush by dropping the failed log from both the store
 * and the queue instead of retrying it. It then either stops the flush or schedules its next step.
 * Being a Function0, an instance can be passed wherever a no-argument Unit callback is expected.
 */
package com.seldefen.sdk.core.backend.actions

import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logcat
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import kotlin.collections.ArrayDeque

internal class FlushFailureStep(
	private val error: ApiException,
	private val logger: Logcat.Logger,
	private val store: BackendCacheStore<*>,
	private val log: CacheableLog,
	private val queue: ArrayDeque<*>,
	private val action: BaseBackendCacheableLogAction<*>
): kotlin.Function0<Unit> {

	override fun invoke() {
		Result.Failure(error)
		logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
		store.removeLog(log._id)
		logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")
		logger.debug("-> [before remove] queue.size=${queue.size}")
		// On an already empty queue this removes nothing, and the branch below still ends the
		// flush.
		queue.removeFirstOrNull()
		logger.debug("-> [after remove] queue.size=${queue.size}")
		if (queue.isEmpty()) {
			logger.debug("-> Queue is empty. End flush.")
			action.handler.removeCallbacks(action.flushTask)
		}
		else {
			logger.debug("-> ${queue.size} left in queue. Continue flush...")
			action.handler.postDelayed(
				action.flushTask,
				50L
			)
		}
	}

}
