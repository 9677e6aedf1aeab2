/*
 * Builds the Verifind-4D tracking notification on the silent channel, with a fixed title, text and
 * expanded text, under one constant notification id.
 */
package com.seldefen.sdk.modules.verifind4d.core

import android.app.Notification
import android.content.Context
import com.seldefen.sdk.R
import com.seldefen.sdk.core.util.NotificationUtil
import com.seldefen.sdk.data.models.verifind4d.NotificationProps
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.NotificationHelper

class TrackingNotificationHelper(context: Context) : NotificationHelper {

    private val notificationUtil = NotificationUtil(context)
    /**
     * A constant id means each notification posted with it replaces the previous one instead of
     * stacking.
     */
    override val notificationId: Int = 95832
    override val notificationChannelId: String
        get() = NotificationUtil.silentChannelInfo.name

    /**
     * This changes the caller's props, overwriting any channel and text already set, before
     * NotificationUtil builds the notification.
     */
    override fun makeNotification(props: NotificationProps): Notification {
        props.channelInfo = NotificationUtil.silentChannelInfo
        props.contentText = TEXT
        props.contentTitle = TITLE
        props.bigText = BIG_TEXT

        return notificationUtil.buildNotification(props)
    }

    companion object {
        val SMALL_ICON = R.drawable.ic_seldefen_button_logo
        const val TITLE = "Verifind-4D"
        const val TEXT = "Verification monitoring in progress."
        const val BIG_TEXT =
            "Verifind-4D monitoring is active. Kindly keep your GPS on for the duration of the process."
    }
}
