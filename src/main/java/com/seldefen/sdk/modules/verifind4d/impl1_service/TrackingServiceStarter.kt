package com.seldefen.sdk.modules.verifind4d.impl1_service

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.seldefen.sdk.core.backend.actions.BackendExceptionLogAction
import com.seldefen.sdk.core.logging.Logg

/**
 * Starts and stops the Tracking Service.
 */
class TrackingServiceStarter(private val context: Context) {

    private val serviceIntent = Intent(context, TrackingService::class.java)

    @Suppress("DEPRECATION")
    fun isServiceRunning(): Boolean {
        with(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager) {
            // Matches on the fully qualified class name; Integer.MAX_VALUE puts no cap on how many
            // running services are listed.
            return getRunningServices(Integer.MAX_VALUE).any { TrackingService::class.java.name == it.service.className }
        }
    }

    /**
     * Starts the foreground service if it is not already running. Errors are
     * logged and passed on to [onError].
     */
    fun startService(onError: ((Exception) -> Unit)? = null) {
        try {
            // The running check keeps a second startForegroundService call from being made while
            // the service is up.
            if (!isServiceRunning()) {
                context.startForegroundService(serviceIntent)
            }
        } catch (ex: Exception) {       //At a minimum catching IllegalStateException
            Logg.error(ex.message, ex)
            // onError runs after both logs, and only when starting threw.
            BackendExceptionLogAction(context).logException(ex)
            onError?.invoke(ex)
        }
    }

    /**
     * Sends a broadcast message to the [TrackingService] to stop it.
     */
    fun stopServiceExplicit() {
        // Send a stop service action to our service. We pack it explicitly
        // with our package name, so that other apps (e.g. a malicious app)
        // can not stop our service as easily.
        val stopServiceIntent = Intent("com.seldefen.sdk.TrackingService.ACTION_STOP_SERVICE_EXPLICIT")
        stopServiceIntent.setPackage(context.packageName)
        context.sendBroadcast(stopServiceIntent)
    }

    fun stopServiceImplicit() {
        // Stops the service directly through the system, not through the broadcast used by
        // stopServiceExplicit.
        context.stopService(serviceIntent)
    }
}
