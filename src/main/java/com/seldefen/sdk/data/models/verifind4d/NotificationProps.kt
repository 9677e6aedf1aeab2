/*
 * Bundles the settings for building an Android notification: channel, texts, icon, flags,
 * priority, and an optional style and tap intent. It keeps the generated equals but replaces
 * hashCode with a hand-written fold over all fourteen constructor properties.
 */
package com.seldefen.sdk.data.models.verifind4d

import android.app.Notification
import android.app.PendingIntent

/**
 * This data class defines properties for user notifications.
 */
data class NotificationProps(
    var channelInfo: ChannelInfo,

    var contentText: String,
    var contentTitle: String,
    var bigText: String,
    var smallIcon: Int,

    var ongoing: Boolean,
    var autoCancel: Boolean = false,
    var onlyAlertOnce: Boolean = true,
    var showWhen: Boolean = false,

    var foregroundServiceBehaviour: Int,

    var silent: Boolean,

    var priority: Int,

    val style: Notification.Style? = null,
    val contentIntent: PendingIntent? = null,
) {
    /**
     * The generated equals compares these same properties, so a new constructor property must be
     * added here too to keep equal objects hashing alike.
     */
    override fun hashCode(): Int {
        var result = channelInfo.hashCode()
        // Each step multiplies the running value by 31 and adds the next hash, so order matters
        // and overflow wraps; channelInfo hash 1 and contentText hash 2 give 33.
        result = 31 * result + contentText.hashCode()
        result = 31 * result + contentTitle.hashCode()
        result = 31 * result + bigText.hashCode()
        result = 31 * result + smallIcon.hashCode()
        result = 31 * result + ongoing.hashCode()
        result = 31 * result + autoCancel.hashCode()
        result = 31 * result + onlyAlertOnce.hashCode()
        result = 31 * result + showWhen.hashCode()
        result = 31 * result + foregroundServiceBehaviour.hashCode()
        result = 31 * result + silent.hashCode()
        result = 31 * result + priority.hashCode()
        // Kotlin's hashCode on a nullable value returns 0 for null, so a missing style or
        // contentIntent does not throw.
        result = 31 * result + style.hashCode()
        result = 31 * result + contentIntent.hashCode()
        return result
    }
}
