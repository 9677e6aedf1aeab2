/*
 * Central factory for the tracking module: fixed timing constants, the chosen work strategy, and
 * functions that build the logger, notification helpers, cache and TrackingManager on demand. Each
 * get* function creates a new object on every call; only coroutineScope is built once, when Deps
 * is first used.
 */
package com.seldefen.sdk.modules.verifind4d.impl_shared.domain

import android.app.NotificationManager
import android.content.Context
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.modules.verifind4d.core.TrackingNotificationHelper
import com.seldefen.sdk.modules.verifind4d.impl_shared.cache.TrackingCacheDefault
import com.seldefen.sdk.modules.verifind4d.impl_shared.util.TrackingLoggerDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.Date

internal object Deps {
    val CHECKPOINT_INTERVAL_MINUTES = Conf.Verifind.SPOT_CHECK_INTERVAL_MINUTES
    const val LOCATION_PROVIDER_INTERVAL_SECONDS = 20L
    /**
     * Fixed to OneTimeExpeditedDelayed, so TrackingManager.startTracking always takes its one-time
     * enqueue branch.
     */
    val workStrategy = WorkStrategy.OneTimeExpeditedDelayed

    /**
     * SupervisorJob stops one failed child from cancelling its siblings; each call returns a new,
     * independent scope on the IO dispatcher.
     */
    fun getCoroutineScope() = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * One scope shared by the whole process.
     */
    val coroutineScope = getCoroutineScope()
        /**
         * Renaming the getter avoids a JVM signature clash with the getCoroutineScope() function
         * above.
         */
        @JvmName("sharedCoroutineScope") get

    fun getLogger(context: Context): TrackingLogger {
        return TrackingLoggerDefault(context)
    }

    fun getNotificationHelper(context: Context): NotificationHelper {
        return TrackingNotificationHelper(context)
    }

    fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun getNotificationTitle(context: Context): String {
        // Falls back to the current time when no session start is stored.
        val datetime = getStore(context).startedAt.get() ?: Date()
        return "Location Tracking (${DateUtil.toIsoDateTime(datetime, true)})"
    }

    fun getStore(context: Context): TrackingCache {
        return TrackingCacheDefault(context)
    }

    fun getTrackingManager(context: Context): TrackingManager {
        return TrackingManager(context)
    }
}
