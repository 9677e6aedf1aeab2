/*
 * A periodic WorkManager worker. On each run it reads a notification id from the cache, makes sure
 * the notification channel exists and asks LocationExtractor for the last known location. When a
 * location is returned, it posts it as a notification. getForegroundInfo supplies the ongoing
 * tracking notification for when WorkManager runs the work in the foreground.
 */
package com.seldefen.sdk.modules.verifind4d.impl0.workmanager

import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.modules.verifind4d.cache.Verifind4DCache
import com.seldefen.sdk.modules.verifind4d.providers.location.LocationExtractor

class LocationExtractionExpeditedWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    private val notificationManager: NotificationManager =
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    var notificationId: Int = 0
    internal val cache: Verifind4DCache = Verifind4DCache.getInstance(applicationContext)

    /**
     * Any exception from the id lookup or the location request is logged and reported as failure.
     * Otherwise the run reports success.
     */
    override suspend fun doWork(): Result {
        return try {
            notificationId = cache.getCreateNotificationId()
            requestLastLocation()
            Result.success()
        } catch (e: Exception) {
            Logg.debug("LocationWorker: exception in doWork ${e.message}")
            Result.failure()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = makeNotificationBuilder(applicationContext).build()
        // From API 29 the notification is marked with the location foreground service type. Older
        // versions use the two-argument constructor.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(342, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            ForegroundInfo(342, notification)
        }
    }

    private fun requestLastLocation() {
        createNotificationChannel(notificationManager)
        val locationExtractor = LocationExtractor(applicationContext)
        locationExtractor.getLastLocation { location ->
            location ?: return@getLastLocation
            val message = "Location: (${location.latitude}, ${location.longitude})"
            val builder = makeNotificationBuilder(applicationContext).setContentText(message)
            notificationManager.notify(notificationId, builder.build())
        }
    }
}
