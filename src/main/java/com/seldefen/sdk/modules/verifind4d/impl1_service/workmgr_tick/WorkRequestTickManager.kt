/*
 * Drives ticks through WorkManager. start() makes onTick the process-wide callback of
 * VerifindTickWorker, then enqueues a unique periodic request under the worker's TAG, so each
 * worker run calls onTick. stop() clears that callback and cancels the unique work. Setting the
 * callback before enqueuing means a run that starts right away already has a target.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service.workmgr_tick

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.seldefen.sdk.modules.verifind4d.core.TickHandlerBase
import com.seldefen.sdk.modules.verifind4d.impl1_service.TickCallbacks
import com.seldefen.sdk.modules.verifind4d.trackingLog
import java.util.concurrent.TimeUnit

class WorkRequestTickManager(
    context: Context,
    intervalMillis: Long,
    tickCallbacks: TickCallbacks,
    onTick: () -> Unit,
): TickHandlerBase(context, intervalMillis, tickCallbacks, onTick) {

    companion object {
        const val scopeTag = "WorkRequestTickManager"
    }

    override fun start() {
        trackingLog(context, scopeTag, "{ start() }")
        tickCallbacks?.onTickStart()
        VerifindTickWorker.tickCallback = onTick

        // WorkManager's minimum periodic interval is used regardless of the configured tick interval
        val workRequest = PeriodicWorkRequestBuilder<VerifindTickWorker>(
            15L,
            TimeUnit.MINUTES
        ).build()

        // With KEEP, if periodic work under this TAG already exists, the new request is dropped,
        // so calling start() again does not reset the schedule.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            VerifindTickWorker.TAG,
            ExistingPeriodicWorkPolicy.KEEP,
            workRequest
        )
    }

    override fun stop() {
        trackingLog(context, scopeTag, "{ stop() }")
        tickCallbacks?.onTickStop()
        // Cleared before cancelling, so a worker run that reaches its invoke after this point
        // finds null and sends no tick.
        VerifindTickWorker.tickCallback = null
        WorkManager.getInstance(context).cancelUniqueWork(VerifindTickWorker.TAG)
    }

}
