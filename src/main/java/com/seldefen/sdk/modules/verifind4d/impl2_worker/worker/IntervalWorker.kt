/*
 * Checks, on each WorkManager run, whether LocationWorker is active and receiving locations, and
 * posts a tap-to-relaunch notification when it is not. Each run logs the time, takes a timed
 * partial wake lock, reads both status flags, then chooses one of three outcomes.
 */
package com.seldefen.sdk.modules.verifind4d.impl2_worker.worker

import android.content.Context
import android.os.PowerManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.core.util.NotificationUtil
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.Deps
import com.seldefen.sdk.modules.verifind4d.impl_shared.util.TrackingLoggerDefault

class IntervalWorker(
    private val appContext: Context,
    workerParams: WorkerParameters,
) : Worker(appContext, workerParams) {

	private val trackingLogger = TrackingLoggerDefault(
		context = appContext
	)

	companion object {
		const val TAG = "IntervalWorker"
	}

	override fun doWork(): Result {
		trackingLogger.log("Interval tick at ${DateUtil.toIsoDateTime()}.")

		// Keep the CPU awake for up to 15 minutes; the lock expires on its own
		val powerManager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
		powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Location-Tracking::lock").apply {
			acquire(15 * 60 * 1000L)
		}

		// Both flags are read up front, but isReceivingLocation only counts when the worker is
		// active.
		val isLocationWorkerActive = LocationWorker.isActive(appContext)
		val isReceivingLocation = LocationWorker.isReceivingLocation()

		// Inactive wins over no-location: inactive gives the "inactive" notice, active without
		// location gives the "unable to receive" notice, and both true only logs.
		if (!isLocationWorkerActive) {
			trackingLogger.log("LocationWorker is not active. Needs to be restarted. Show notification for user to tap.")

			// The props@ label lets the inner with(Deps) block pass the props object as
			// this@props, since plain this there refers to Deps.
			with(NotificationUtil.getDefaultNotificationProps()) props@{
				contentTitle = "Location tracking is inactive (Tap to relaunch)."
				contentText = "To resume location tracking, tap to launch the app."

				with(Deps) {
					val notificationHelper = getNotificationHelper(appContext)
					val notificationManager = getNotificationManager(appContext)
					val notification = notificationHelper.makeNotification(this@props)

					// Both notices are posted with notificationHelper.notificationId, and while
					// that id is unchanged Android replaces a posted notice instead of adding
					// another.
					notificationManager.notify(notificationHelper.notificationId, notification)
				}
			}

		} else {
			if (!isReceivingLocation) {
				with(NotificationUtil.getDefaultNotificationProps()) props@{
					contentTitle = "Unable to receive location (Tap to relaunch)"
					contentText = "To resume location tracking, tap to launch the app."

					with(Deps) {
						val notificationHelper = getNotificationHelper(appContext)
						val notificationManager = getNotificationManager(appContext)
						val notification = notificationHelper.makeNotification(this@props)

						notificationManager.notify(notificationHelper.notificationId, notification)
					}
				}

			} else {
				trackingLogger.log("--> All seems well. Continue monitoring...")
			}

		}

		// Success is returned in every branch, so WorkManager never retries a run; the check
		// simply repeats on the next scheduled run.
		return Result.success()

	}

}
