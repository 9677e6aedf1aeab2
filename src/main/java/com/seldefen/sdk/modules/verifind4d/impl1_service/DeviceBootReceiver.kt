/*
 * Logs an event to the backend for every broadcast it receives, and logs a second event when the
 * action is the system boot-completed broadcast.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.seldefen.sdk.core.backend.Backend
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent

class DeviceBootReceiver : BroadcastReceiver() {

    private lateinit var backend: Backend

    override fun onReceive(context: Context, intent: Intent) {
        backend = Backend(context)

        // Logged for any action, before the action is checked.
        backend.logEvent(SdkEvent.CoreParams("DeviceBootReceiver.onReceive()"))

        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            backend.logEvent(SdkEvent.CoreParams("action_boot_completed"))
        }
    }
}
