/*
 * Receives alarm tick broadcasts, shows a short toast, writes a tracking log line and then calls
 * signalCallback. The callback is process-wide shared state set from outside; while it is null, a
 * tick only toasts and logs. Any exception from the callback is logged locally and sent to Backend
 * instead of leaving onReceive.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.seldefen.sdk.core.backend.Backend
import com.seldefen.sdk.core.util.showToast
import com.seldefen.sdk.modules.verifind4d.trackingLog
import com.seldefen.sdk.ui.verifindLogcat

/**
 * Receives alarm tick broadcasts and forwards each one to [signalCallback].
 */
class AlarmTickReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_TICK_SIGNAL = "com.seldefen.sdk.AlarmTickReceiver.ACTION_TICK_SIGNAL"

        /**
         * One slot per process, so the last assigned callback replaces any earlier one.
         */
        var signalCallback: (() -> Unit)? = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        context.showToast("Alarm tick", Toast.LENGTH_SHORT)
        trackingLog(context, "AlarmTickReceiver","-> AlarmTickReceiver.onReceive()")

        try {
            signalCallback?. invoke()
        } catch(ex: Exception) {
            verifindLogcat.logger().error(ex)
            Backend(context).logException(ex,"Error on AlarmTickReceiver.signalCallback.invoke()")
        }
    }
}
