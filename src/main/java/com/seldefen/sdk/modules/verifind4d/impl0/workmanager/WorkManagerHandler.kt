/*
 * Schedules LocationExtractionExpeditedWorker as one unique periodic job, built once per handler
 * instance. Start enqueues it under the shared tag name. Stop cancels all work with that tag and
 * clears the Verifind4D cache.
 */
package com.seldefen.sdk.modules.verifind4d.impl0.workmanager

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.seldefen.sdk.modules.verifind4d.cache.Verifind4DCache
import com.seldefen.sdk.modules.verifind4d.impl0.ITrackingHandler
import java.util.concurrent.TimeUnit

class WorkManagerHandler(val context: Context): ITrackingHandler {

    private val workRequest: PeriodicWorkRequest

    override fun startLocationExtractionWork() {
        // REPLACE cancels any periodic work already enqueued under the same unique name, so
        // repeated starts keep a single schedule.
        WorkManager
            .getInstance(context)
            .enqueueUniquePeriodicWork(
                PERIODIC_WORK_TAG,
                ExistingPeriodicWorkPolicy.REPLACE,
                workRequest
            )
    }

    override fun stopLocationExtractionWork() {
        WorkManager.getInstance(context).cancelAllWorkByTag(PERIODIC_WORK_TAG)
        Verifind4DCache.getInstance(context).clear()
    }

    init {
        Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .setRequiresCharging(false)
            .build()
        // With the shown settings, the job repeats every 60 minutes and may run within the last 10
        // minutes of each period. Retries back off linearly from 10 seconds.
        workRequest = PeriodicWorkRequestBuilder<LocationExtractionExpeditedWorker>(
            repeatInterval,
            TimeUnit.MINUTES,
            flexTimeInterval,
            TimeUnit.MINUTES
        )
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10000L,
                TimeUnit.MILLISECONDS
            )
            .addTag(PERIODIC_WORK_TAG)
            .build()
    }

}
