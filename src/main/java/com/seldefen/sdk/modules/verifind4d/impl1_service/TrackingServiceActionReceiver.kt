/*
 * Handles one action, restarting the tracking service: it writes a tracking log line, logs an
 * event to the backend, then asks a new VerifindSessionManager to start the service immediately. A
 * failed start is printed, logged locally and reported to the backend instead of being thrown; any
 * other action is ignored.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.seldefen.sdk.core.backend.Backend
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.modules.verifind4d.trackingLog

/**
 * Receiver for actions from within the app/SDK, such as restarting the
 * tracking service.
 */
class TrackingServiceActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_RESTART_SERVICE -> {
                trackingLog(context, scope, "::onReceive action to restart service::")

                VerifindSessionManager(context).also {
                    val backend = Backend(context)
                    backend.logEvent(SdkEvent.CoreParams("action_restart_service"))
                    // The event is logged before the start attempt, so it is recorded even when
                    // the start fails.
                    try {
                        it.startServiceImmediate()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Logg.error("Error (re)starting service", ex)
                        backend.logException(ex, "Error (re)starting service")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * A sender must use this exact string as the intent action for the restart branch to run.
         */
        const val ACTION_RESTART_SERVICE =
            "com.seldefen.sdk.tracking.TrackingServiceActionReceiver.ACTION_RESTART_SERVICE"

        const val scope = "TrackingServiceActionReceiver"
    }
}
