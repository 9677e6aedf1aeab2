/*
 * Runs a WorkManager coroutine job that, while the tracking cache reports an active session,
 * listens for location fixes every 20 seconds, stores each fix in the cache and refreshes the
 * tracking notification. doWork chooses by Deps.workStrategy between a foreground run that
 * suspends until the work is cancelled and a 50-second run that launches the listener in
 * Deps.coroutineScope. Each update first checks the companion's tracking flag and the session
 * flag; if either is off, it calls stop, which clears that state and cancels the work. The
 * companion holds the state shared across worker instances: the tracking flag, the last location
 * and the spot-check manager.
 */
package com.seldefen.sdk.modules.verifind4d.impl2_worker.worker

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.PowerManager
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.foreground.SystemForegroundService
import com.seldefen.sdk.core.backend.Backend
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.core.util.NotificationUtil
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent
import com.seldefen.sdk.data.models.verifind4d.LatLon
import com.seldefen.sdk.modules.verifind4d.core.TrackingSpotCheckManager
import com.seldefen.sdk.modules.verifind4d.impl_shared.CheckpointStateManager
import com.seldefen.sdk.modules.verifind4d.impl_shared.LocationProvider
import com.seldefen.sdk.modules.verifind4d.impl_shared.cache.TrackingCacheDefault
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.Deps
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.ISpotCheckHandler
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.NotificationHelper
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.TrackingCache
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.TrackingLogger
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.WorkStrategy
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Worker that runs location tracking, saving each received location and
 * updating the tracking notification.
 */
class LocationWorker(
  private val context: Context,
  workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

  private val backend: Backend = Backend(context)
  private val cache: TrackingCache = Deps.getStore(applicationContext)
  private val logger: TrackingLogger = Deps.getLogger(applicationContext)
  private val notificationManager by lazy { Deps.getNotificationManager(applicationContext) }
  private val notificationHelper: NotificationHelper = Deps.getNotificationHelper(applicationContext)

  private val spotCheckHandler = object : ISpotCheckHandler {
    override fun handleSpotCheck() {
      spotCheckManager?.captureData(null)
    }
  }

  private var locationProvider: LocationProvider? = null

  override suspend fun doWork(): Result {
    logger.log("\n===== { START WORK } =====\n")

    // Only an explicit false ends the work here; a null session flag still goes on to tracking.
    if (cache.hasActiveSession.get() == false) return Result.success()

    // A failure to log the event is printed and ignored, so tracking still starts.
    try {
      backend.logEvent(SdkEvent.CoreParams("location_worker.do_work"))
    } catch (e: Exception) {
      e.printStackTrace()
    }

    // These live in the companion so that stop() can reset them from outside this worker instance.
    tracking = true
    spotCheckManager = TrackingSpotCheckManager(context).apply { activate() }

    when (Deps.workStrategy) {
      WorkStrategy.OneTimeExpeditedDelayed -> startTracking()
      WorkStrategy.PeriodicDelayed -> periodicDelayedWork()
    }

    // Only the PeriodicDelayed branch reaches this cleanup: startTracking returns Nothing and
    // leaves by throwing CancellationException when the work is cancelled.
    locationProvider?.stopLocationUpdates()
    cache.hasActiveSession.set(false)

    logger.log("\n===== { END WORK } =====\n\n")
    return Result.success()
  }

  private suspend fun periodicDelayedWork() {
    Deps.coroutineScope.launch { startLocationListener() }
    // The listener is launched in Deps.coroutineScope rather than awaited; updates arrive during
    // this 50-second window, after which doWork stops them.
    delay(TimeUnit.SECONDS.toMillis(50))
  }

  override suspend fun getForegroundInfo(): ForegroundInfo {
    val props = NotificationUtil.defaultNotificationProps.apply { contentTitle = Deps.getNotificationTitle(applicationContext) }
    val notification = notificationHelper.makeNotification(props)
    // From Android Q (API 29) the service type is passed as well, combining the data-sync and
    // location types with a bitwise or.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      ForegroundInfo(
        notificationHelper.notificationId,
        notification,
        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC or ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
      )
    else ForegroundInfo(notificationHelper.notificationId, notification)
  }

  private suspend fun startTracking(): Nothing {
    // Promotes the work to a foreground service before any location updates are requested.
    setForeground(getForegroundInfo())
    startLocationListener()

    val allowStateToPersistLambda: suspend () -> Unit = {
      logger.log("--> [Long-run strategy: delay(7d)]")
      delay(TimeUnit.DAYS.toMillis(7))
    }

    logger.log("--> [Long-run strategy: awaitCancellation()")
    // Suspends until WorkManager cancels the work, for example through stop(), which cancels it by
    // id and tag.
    awaitCancellation()
  }

  private fun startLocationListener() {
    logger.log("--> STARTING LOCATION LISTENER...")
    locationProvider = LocationProvider(applicationContext)
    // Requests updates every 20000 ms; the callback may receive a null location.
    locationProvider?.startLocationUpdates(20000) { location: Location? -> // 20s
      logger.log()
      handleLocation(location)
    }
  }

  private fun handleLocation(location: Location?) {
    // A null session flag counts as active; only tracking being false or the flag being exactly
    // false stops tracking.
    val isTracking = tracking && cache.hasActiveSession.get() != false
    if (!isTracking) {
      locationProvider?.stopLocationUpdates()
      stop(context)
    } else {
      val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
      val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Location-Tracking::lock")
      // The wake lock is held for at most 20 seconds, the same as the update interval, and ends
      // through its timeout.
      wakeLock.acquire(20_000) // 20s

      logger.starLine()
      logger.log("-> RECEIVED LOCATION UPDATE: ${location}")
      // Kept in the companion, so a null update makes isReceivingLocation() return false.
      lastLocation = location

      if (location == null) {
        // For a null fix, the re-launch notification replaces the normal one only while the app is
        // not in the foreground.
        if (isInBackground()) {
          NotificationUtil.defaultNotificationProps.apply {
            contentTitle = "Location Tracking (Tap to resume)"
            contentText = "Unable to get location. Tap to re-launch tracking."
          }.let { props ->
            val notification = notificationHelper.makeNotification(props)
            notificationManager.notify(notificationHelper.notificationId, notification)
          }
        }

        logger.log("!!! Location is NULL. !!!")

      } else {
        cache.location.clear()
        // The stored fix is stamped with DateUtil.now() at the time of receipt, not with the
        // Location's own time.
        val latLon = LatLon(location.latitude, location.longitude, DateUtil.now())
        logger.log("Saving new location...")
        cache.location.set(latLon)
        logger.log("=== LatLon: (${latLon}) ===")

        val timestamp = DateUtil.toIsoDateTime()
        val locationStrNotification = "[$timestamp] Received location: (${location.latitude}, ${location.longitude})"
        NotificationUtil.defaultNotificationProps.apply {
          contentTitle = Deps.getNotificationTitle(applicationContext)
          contentText = locationStrNotification
        }.let { props ->
          val notification = notificationHelper.makeNotification(props)
          notificationManager.notify(notificationHelper.notificationId, notification)
        }
      }

      logger.starLine()

      // Runs on every accepted update; when CheckpointStateManager fires, the handler calls
      // captureData(null) on the companion's spot-check manager, if one is set.
      CheckpointStateManager(context.applicationContext).onTick(
        onFire = {
          spotCheckHandler.handleSpotCheck()
        }
      )
    }
  }

  companion object {
    const val TAG = "VerifindLocationWorker"
    /**
     * A fixed id lets stop() cancel this work by id as well as by tag.
     */
    private val workId = UUID.fromString("65320140-ab8a-4b0e-a533-0711b378592e")

    val id: UUID
      get() = workId
    var tracking = false
    var lastLocation: Location? = null
    /** The manager the running worker activated; stop() deactivates it. */
    private var spotCheckManager: TrackingSpotCheckManager? = null

    /**
     * Logs the event, clears the tracking flag, session flag and last location, cancels the work,
     * then deactivates and drops the spot-check manager.
     */
    fun stop(context: Context) {
      try {
        Backend(context).logEvent(SdkEvent.CoreParams("location_worker.stop"))
      } catch (e: Exception) {
        e.printStackTrace()
      }

      tracking = false
      TrackingCacheDefault(context).hasActiveSession.clear()
      lastLocation = null

      WorkManager.getInstance(context).apply {
        cancelWorkById(id)
        cancelAllWorkByTag(TAG)
      }

      spotCheckManager?.deactivate()
      spotCheckManager = null
    }

    /**
     * Checks the running-services list for the class name of WorkManager's
     * SystemForegroundService.
     */
    fun isServiceRunning(context: Context): Boolean {
      val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

      for (service in am.getRunningServices(Integer.MAX_VALUE))
        if (SystemForegroundService::class.java.name.equals(service.service.className))
          return true

      return false
    }

    /**
     * Returns true only when the tracking flag is set and the foreground service is also running.
     */
    fun isActive(context: Context): Boolean {
      val serviceRunning = isServiceRunning(context)
      return tracking && serviceRunning
    }

    /**
     * Fills a RunningAppProcessInfo for this process; any importance other than
     * IMPORTANCE_FOREGROUND counts as background.
     */
    fun isInBackground(): Boolean {
      ActivityManager.RunningAppProcessInfo().let { me ->
        ActivityManager.getMyMemoryState(me)
        return me.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
      }
    }

    /**
     * Returns false before the first fix, after a null update and after stop().
     */
    fun isReceivingLocation(): Boolean {
      return lastLocation != null
    }
  }
}
