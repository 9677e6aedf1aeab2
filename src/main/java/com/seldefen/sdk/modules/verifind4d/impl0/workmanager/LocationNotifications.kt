/*
 * Defines the one notification channel used by the location code and a builder preset for it. Both
 * use the same channel id string, so the two must be changed together.
 */
package com.seldefen.sdk.modules.verifind4d.impl0.workmanager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import androidx.core.app.NotificationCompat
import com.seldefen.sdk.R

fun createNotificationChannel(notificationManager: NotificationManager) {
    val mChannel = NotificationChannel(
        "Verifind-4D-Channel_01",
        "Location Notifications",
        NotificationManager.IMPORTANCE_DEFAULT
    )
    mChannel.description = "Verifind-4D-Channel"
    mChannel.enableLights(true)
    mChannel.lightColor = Color.BLUE
    // Durations alternate off and on, in milliseconds: no delay, vibrate 1000, pause 500, vibrate
    // 1000.
    mChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
    mChannel.enableVibration(true)
    notificationManager.createNotificationChannel(mChannel)
}

fun makeNotificationBuilder(context: Context): NotificationCompat.Builder {
    // The notification is ongoing and not auto-cancelled, so the user cannot swipe it away and
    // tapping does not dismiss it. The callers shown change only its content text.
    return NotificationCompat.Builder(context, "Verifind-4D-Channel_01")
        .setAutoCancel(false)
        .setDefaults(NotificationCompat.DEFAULT_ALL)
        .setSmallIcon(R.drawable.ic_seldefen_button_logo)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setContentTitle("Verifind Location Tracking...")
        .setContentText("Tracking location...")
        .setContentInfo("Location extraction")
        .setGroup("NOTIFICATION_GROUP_KEY")
        .setOngoing(true)
}
