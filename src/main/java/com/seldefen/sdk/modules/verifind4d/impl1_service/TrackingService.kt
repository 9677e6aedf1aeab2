/*
 * Keeps Verifind 4D tracking running as a location foreground service. onCreate registers a
 * non-exported receiver for the explicit stop action. Each start posts the tracking notification
 * and creates one TrackingTickCoordinator, which later starts reuse. The stopRequested flag is set
 * only by that receiver, and onDestroy reads it to decide whether monitoring still needs stopping
 * and whether a restart should be requested.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.seldefen.sdk.modules.verifind4d.core.TrackingNotificationHelper
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.modules.verifind4d.trackingLog

/**
 * The Verifind 4D foreground service (impl-1 family). It runs a [TrackingTickCoordinator] while
 * started, and stops on [ACTION_STOP_SERVICE_EXPLICIT] or stopService. If it is destroyed while
 * the session is still active, it asks [TrackingServiceActionReceiver] for a restart.
 */
class TrackingService : Service() {

    companion object {
        const val ACTION_STOP_SERVICE_EXPLICIT = "com.seldefen.sdk.TrackingService.ACTION_STOP_SERVICE_EXPLICIT"
        const val scope = "TrackingService"
    }

    private var coordinator: TrackingTickCoordinator? = null
    /**
     * Without this flag, onDestroy would stop the coordinator a second time and, while a session
     * is active, would broadcast a restart after an explicit stop.
     */
    private var stopRequested = false

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            trackingLog(context, scope, "::onReceive explicit stop::")
            stopRequested = true
            coordinator?.stopMonitoring()
            // The notification is removed before stopSelf, so the stop also clears it from the
            // shade.
            ServiceCompat.stopForeground(this@TrackingService, ServiceCompat.STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        ContextCompat.registerReceiver(
            this,
            stopReceiver,
            IntentFilter(ACTION_STOP_SERVICE_EXPLICIT),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        trackingLog(this, scope, "{ onStartCommand() }")
        val notificationHelper = TrackingNotificationHelper(this)
        val notification = notificationHelper.makeNotification()
        // From Q on, the location service type is passed to startForeground; older versions take
        // no type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notificationHelper.notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(notificationHelper.notificationId, notification)
        }

        // A repeated start keeps the running coordinator.
        if (coordinator == null) {
            coordinator = TrackingTickCoordinator(this).also { it.startMonitoring() }
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent. This method never reads the intent, so that case is handled.
        return START_STICKY
    }

    override fun onDestroy() {
        trackingLog(this, scope, "{ onDestroy() }")
        unregisterReceiver(stopReceiver)
        // The explicit stop already stopped monitoring.
        if (!stopRequested) coordinator?.stopMonitoring()
        coordinator?.onDestroy()
        coordinator = null

        // Not stopped by the session (stop/complete/terminate change the session first): restart.
        if (!stopRequested && VerifindSessionManager(this).hasActiveSession()) {
            sendBroadcast(
                Intent(this, TrackingServiceActionReceiver::class.java)
                    .setAction(TrackingServiceActionReceiver.ACTION_RESTART_SERVICE)
            )
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
