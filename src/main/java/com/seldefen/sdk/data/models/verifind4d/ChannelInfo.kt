package com.seldefen.sdk.data.models.verifind4d

import androidx.core.app.NotificationManagerCompat

/**
 * A notification channel. name is also used as the channel id.
 */
data class ChannelInfo(
    val name: String,
    val description: String = "",
    val importance: Int = NotificationManagerCompat.IMPORTANCE_DEFAULT
)
