/*
 * Turns a NotificationProps into a Notification and posts one fixed alert. buildNotification
 * registers the props' channel through createChannel, copies each prop onto a
 * NotificationCompat.Builder and, on API 24 and later, can swap in a platform style.
 * postNotificationForTrackingServiceNotStarted starts from fresh companion defaults, which use the
 * low-importance silent channel. It moves them to the alert channel with alerting, dismissable
 * settings and posts them under SERVICE_NOT_STARTED_NOTIFICATION_ID.
 */
package com.seldefen.sdk.core.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.seldefen.sdk.R
import com.seldefen.sdk.data.models.verifind4d.ChannelInfo
import com.seldefen.sdk.data.models.verifind4d.NotificationProps

/**
 * Builds and posts the SDK's notifications. A notification's channel (ChannelInfo.name is its id)
 * is created on Android O and later before the notification is built.
 */
class NotificationUtil(private val context: Context) {

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun buildNotification(props: NotificationProps): Notification {
        // Runs before the builder so the channel id it is given already exists on Android O and
        // later; re-creating a channel with its original values does nothing.
        createChannel(props.channelInfo)

        val builder = NotificationCompat.Builder(context, props.channelInfo.name)
            .setContentTitle(props.contentTitle)
            .setContentText(props.contentText)
            .setSmallIcon(props.smallIcon)
            .setOngoing(props.ongoing)
            .setAutoCancel(props.autoCancel)
            .setOnlyAlertOnce(props.onlyAlertOnce)
            .setShowWhen(props.showWhen)
            .setForegroundServiceBehavior(props.foregroundServiceBehaviour)
            .setSilent(props.silent)
            .setPriority(props.priority)
        if (props.bigText.isNotEmpty()) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(props.bigText))
        }
        props.contentIntent?.let { builder.setContentIntent(it) }

        val notification = builder.build()
        // A platform style replaces the big-text style.
        val style = props.style
        // Notification.Builder.recoverBuilder exists only from API 24; below that, or with no
        // style, the compat notification is returned as built, big-text style included.
        return if (style != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Rebuilds a platform builder from the finished notification so a Notification.Style
            // can replace whatever style the compat builder set.
            Notification.Builder.recoverBuilder(context, notification).setStyle(style).build()
        } else {
            notification
        }
    }

    /**
     * Tells the user that tracking could not be restarted in the background; tapping it opens the
     * host app, whose start resumes the service.
     */
    fun postNotificationForTrackingServiceNotStarted() {
        // Null when the host app declares no launch activity; the notification is then posted with
        // no tap action.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val contentIntent = launchIntent?.let {
            // The notification id doubles as the request code; FLAG_UPDATE_CURRENT refreshes an
            // earlier PendingIntent with that code, and a mutability flag is required when
            // targeting Android 12 or later.
            PendingIntent.getActivity(
                context,
                SERVICE_NOT_STARTED_NOTIFICATION_ID,
                it,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        val props = getDefaultNotificationProps().copy(contentIntent = contentIntent).apply {
            // The alert channel has default importance, unlike the low-importance channel in the
            // defaults, so this notification can make a sound.
            channelInfo = alertChannelInfo
            contentTitle = "Verifind-4D monitoring paused (Tap to resume)"
            contentText = "Tap to open the app and resume verification monitoring."
            bigText = "Verifind-4D monitoring could not restart in the background. Tap to open the app and resume it, and keep your GPS on."
            // These four undo the defaults (ongoing, silent, low priority) so the user can swipe
            // it away and it can alert; autoCancel removes it once tapped.
            ongoing = false
            autoCancel = true
            silent = false
            priority = NotificationCompat.PRIORITY_DEFAULT
        }
        // A fixed id means a second post replaces the first instead of adding another.
        notificationManager.notify(SERVICE_NOT_STARTED_NOTIFICATION_ID, buildNotification(props))
    }

    private fun createChannel(channelInfo: ChannelInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The name is both id and visible name, so renaming a ChannelInfo creates a new
            // channel and leaves the old one registered.
            val channel = NotificationChannel(channelInfo.name, channelInfo.name, channelInfo.importance).apply {
                description = channelInfo.description
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        const val SERVICE_NOT_STARTED_NOTIFICATION_ID = 95833

        /** Low importance: no sound or vibration, for the ongoing monitoring notification. */
        val silentChannelInfo = ChannelInfo(
            name = "Verifind-4D",
            description = "Verifind-4D monitoring",
            importance = NotificationManagerCompat.IMPORTANCE_LOW
        )

        private val alertChannelInfo = ChannelInfo(
            name = "Verifind-4D Alerts",
            description = "Verifind-4D monitoring alerts",
            importance = NotificationManagerCompat.IMPORTANCE_DEFAULT
        )

        /**
         * A new instance on every call: callers change it.
         */
        fun getDefaultNotificationProps(): NotificationProps = NotificationProps(
            channelInfo = silentChannelInfo,
            contentText = "",
            contentTitle = "",
            bigText = "",
            smallIcon = R.drawable.ic_seldefen_button_logo,
            ongoing = true,
            foregroundServiceBehaviour = NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE,
            silent = true,
            priority = NotificationCompat.PRIORITY_LOW
        )

        val defaultNotificationProps: NotificationProps
            @JvmName("defaultNotificationProps")
            get() = getDefaultNotificationProps()
    }
}
