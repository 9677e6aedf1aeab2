/*
 * Starts and stops background location tracking. startTracking first calls stopTracking, then
 * resets the cached session state and enqueues LocationWorker through WorkManager. stopTracking
 * hands off to LocationWorker.stop. Both use the application context.
 */
package com.seldefen.sdk.modules.verifind4d.impl_shared.domain

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.modules.verifind4d.impl2_worker.worker.LocationWorker

internal class TrackingManager(
    private val context: Context,
) {

    private val workManager = WorkManager.getInstance(context.applicationContext)

    private val cache = Deps.getStore(context.applicationContext)

    fun startTracking(clearCache: Boolean = true) {

        stopTracking()

        cache.apply {
            // Clearing runs before the two sets, so it cannot wipe them. When clearCache is false,
            // location and history survive, but the flag and start time are still overwritten.
            if (clearCache) clear()
            hasActiveSession.set(true)
            startedAt.set(DateUtil.now())
        }

        // The periodic strategy schedules nothing.
        val enqueuePeriodicLocationWork = {}

        // KEEP drops this request if unique work named VerifindLocationWorker is still pending or
        // running. If the expedited quota is used up, the job runs as ordinary work instead.
        val enqueueLocationWork = {
            val workRequest = OneTimeWorkRequestBuilder<LocationWorker>()
                .setId(LocationWorker.id)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()

            workManager.enqueueUniqueWork(
                "VerifindLocationWorker",
                ExistingWorkPolicy.KEEP,
                workRequest
            )
        }

        when (Deps.workStrategy) {
            WorkStrategy.PeriodicDelayed -> enqueuePeriodicLocationWork()

            WorkStrategy.OneTimeExpeditedDelayed -> enqueueLocationWork()
        }
    }

    fun stopTracking() {
        LocationWorker.stop(context.applicationContext)
    }
}
