package com.seldefen.sdk.modules.verifind4d.impl_shared

import android.content.Context
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.Deps
import java.util.concurrent.TimeUnit

/**
 * Decides on each tick (location update or short loop tick) whether a checkpoint is due: the
 * first tick of a session, or one at least [Deps.CHECKPOINT_INTERVAL_MINUTES] after the last
 * checkpoint. A due checkpoint is recorded in the tracking store before onFire runs.
 */
internal class CheckpointStateManager(context: Context) {

    private val store = Deps.getStore(context)

    fun onTick(onFire: () -> Unit) {
        // Ticks come from the main thread, the IO dispatcher and worker threads, and each one
        // builds its own instance, so the decision is serialised process-wide.
        val due = synchronized(lock) {
            val now = DateUtil.now()
            val last = store.lastCheckpoint.get()
            val intervalMillis = TimeUnit.MINUTES.toMillis(Deps.CHECKPOINT_INTERVAL_MINUTES.toLong())
            // A checkpoint from before this session's start, or one in the future (clock change),
            // does not count.
            val startedAt = store.startedAt.get()
            val lastValid = last != null && !last.after(now) && (startedAt == null || !last.before(startedAt))
            if (lastValid && now.time - last!!.time < intervalMillis) {
                false
            } else {
                store.lastCheckpoint.set(now)
                store.checkpointHistory.set((store.checkpointHistory.get() ?: emptySet()) + DateUtil.toIsoDateTime(now))
                true
            }
        }
        if (due) onFire()
    }

    companion object {
        private val lock = Any()
    }
}
