package com.seldefen.sdk.modules.verifind4d.impl1_service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.ServiceStartNotAllowedException
import android.content.Context
import android.os.Build
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.seldefen.sdk.core.util.NotificationUtil
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.modules.verifind4d.trackingLog
import com.seldefen.sdk.ui.verifindLogcat

/**
 * A [VerifindServiceStartWorker] is a WorkManager Worker that checks the status of the tracking
 * service. If a tracking session is active but the service is not running, the Worker restarts it.
 */

class VerifindServiceStartWorker(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    /**
     * The result is always success, so WorkManager never retries this run. A failed restart is
     * reported only through the notification in the callback.
     */
    override fun doWork(): Result {

        trackingLog(context, TAG,"--> =====================================================================")
        trackingLog(context, TAG,"--> SERVICE LIVENESS CHECK.")
        trackingLog(context, TAG,"--> =====================================================================")

        val serviceStarter = TrackingServiceStarter(context)
        val sessionManager = VerifindSessionManager(context)

        // The service is only restarted while a tracking session is active.
        val trackingSessionIsOn = sessionManager.hasActiveSession()
        if(trackingSessionIsOn && !serviceStarter.isServiceRunning()) {
            trackingLog(context, TAG,"--> Service is not running. Attempting restart...")
            // The callback receives the exception raised while starting the service and decides
            // whether the user is notified.
            serviceStarter.startService { exception ->
                val postNotification: () -> Unit = {
                    NotificationUtil(context).postNotificationForTrackingServiceNotStarted()
                }
                // From Android 12 on, only background start restrictions trigger the notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On Android 12 and later, exceptions other than the two start restrictions
                    // are ignored and post no notification.
                    when (exception) {
                        is ForegroundServiceStartNotAllowedException -> {
                            postNotification()
                        }

                        is ServiceStartNotAllowedException -> {
                            postNotification()
                        }

                        else -> {}
                    }
                } else {
                    // Below Android 12 the restriction exception classes do not exist, so any
                    // exception passed here posts the notification.
                    postNotification()
                }
            }
        }

        return Result.success()
    }

    override fun onStopped() {
        verifindLogcat.logger().channel(TAG).debug("Worker stopped.")
        trackingLog(context, TAG)
        super.onStopped()
    }

    companion object {
        /**
         * This string is both the unique work name and the work tag. WorkManager keeps enqueued
         * work across restarts, so changing it leaves earlier work out of reach of cancel().
         */
        const val TAG = "VerifindServiceStarterWorker"


        /**
         * Cancels the unique work and any work tagged with [TAG].
         */
        fun cancel(context: Context) {
            try {
                val workManager = WorkManager.getInstance(context)
                // Cancelling by unique name and by tag clears the work whichever way it was
                // enqueued.
                workManager.cancelUniqueWork(TAG)
                workManager.cancelAllWorkByTag(TAG)
            } catch (ex: Exception) {
                // WorkManager.getInstance throws if WorkManager is not initialised. Here that and
                // any other failure is printed and swallowed.
                ex.printStackTrace()
            }
        }

        /**
         * Checks the state of the unique work.
         * @return `true` if any of its work is enqueued, running or blocked, otherwise `false`.
         */
        fun isActive(context: Context): Boolean {
            val workManager = WorkManager.getInstance(context)
            val workInfos = workManager.getWorkInfosForUniqueWork(TAG).get()
            return workInfos.any { !it.state.isFinished }
        }
    }


}
