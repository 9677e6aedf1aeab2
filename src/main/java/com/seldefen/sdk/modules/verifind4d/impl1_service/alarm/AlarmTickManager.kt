package com.seldefen.sdk.modules.verifind4d.impl1_service.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.seldefen.sdk.modules.verifind4d.core.TickHandlerBase
import com.seldefen.sdk.modules.verifind4d.impl1_service.TickCallbacks
import com.seldefen.sdk.modules.verifind4d.trackingLog

/**
 * Ticks through AlarmManager: one alarm at now + intervalMillis, broadcast to [AlarmTickReceiver],
 * whose signalCallback re-arms the alarm and runs onTick. Inexact alarms that may fire in doze, so
 * no exact-alarm permission is needed.
 */
class AlarmTickManager(
    context: Context,
    intervalMillis: Long,
    tickCallbacks: TickCallbacks,
    onTick: () -> Unit,
) : TickHandlerBase(context, intervalMillis, tickCallbacks, onTick) {

    companion object {
        const val scopeTag = "AlarmTickManager"
        private const val REQUEST_CODE = 4517
    }

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Explicit (component) intent: implicit broadcasts do not reach manifest receivers.
     */
    private fun tickPendingIntent(): PendingIntent {
        val intent = Intent(context, AlarmTickReceiver::class.java).setAction(AlarmTickReceiver.ACTION_TICK_SIGNAL)
        return PendingIntent.getBroadcast(
            context,
            REQUEST_CODE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    override fun start() {
        trackingLog(context, scopeTag, "{ start() }")
        tickCallbacks.onTickStart()
        AlarmTickReceiver.signalCallback = {
            // Re-armed first, so a failing tick does not end the chain.
            scheduleAlarm()
            onTick()
        }
        scheduleAlarm()
    }

    override fun stop() {
        trackingLog(context, scopeTag, "{ stop() }")
        cancelAlarm()
        AlarmTickReceiver.signalCallback = null
        tickCallbacks.onTickStop()
    }

    fun cancelAlarm() {
        alarmManager.cancel(tickPendingIntent())
    }

    private fun scheduleAlarm() {
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + intervalMillis,
            tickPendingIntent()
        )
    }
}
