package com.seldefen.sdk.modules.verifind4d.core

import android.content.Context
import android.content.Intent

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.actions.BackendExceptionLogAction
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.data.models.verifind4d.SpotCheckPayload
import com.seldefen.sdk.data.models.verifind4d.VerifindSessionRef
import com.seldefen.sdk.data.models.verifind4d.VerifindTrackingStatus
import com.seldefen.sdk.modules.verifind4d.trackingLog
import com.seldefen.sdk.modules.verifind4d.cache.Verifind4DCache
import com.seldefen.sdk.modules.verifind4d.impl1_service.TrackingServiceStarter
import com.seldefen.sdk.modules.verifind4d.impl1_service.VerifindServiceStartWorker
import com.seldefen.sdk.modules.verifind4d.impl2_worker.worker.LocationWorker

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.ceil

/**
 * Owns the persisted session reference and spot-check payloads in Verifind4DCache. It starts and
 * stops tracking through either the service plus WorkManager, or TrackingManager, as Conf selects.
 * All broadcasts are limited to this app's package.
 */
internal class VerifindSessionManager(val context: Context) {

    companion object {

        const val SCOPE = "VerifindSessionManager"

        // Intent Actions
        const val ACTION_SESSION_STARTED = "com.seldefen.sdk.verifind4d.ACTION_TRACKING_STARTED"
        const val ACTION_SESSION_COMPLETED = "com.seldefen.sdk.verifind4d.ACTION_TRACKING_COMPLETED"
        const val ACTION_SESSION_TERMINATED = "com.seldefen.sdk.verifind4d.ACTION_TRACKING_TERMINATED"
        const val ACTION_SESSION_STOPPED = "com.seldefen.sdk.verifind4d.ACTION_TRACKING_STOPPED"
        const val ACTION_SESSION_COUNTDOWN_EXHAUSTED = "com.seldefen.sdk.verifind4d.ACTION_COUNTDOWN_EXHAUSTED"

    }

    /**
     * The application context keeps the cache from holding on to an Activity.
     */
    val cache = Verifind4DCache(context.applicationContext)
    private val components = TrackingComponents(this)
    private val exceptionLog = BackendExceptionLogAction(context)
    private val serviceStarter = TrackingServiceStarter(context)

    /**
     * Marks the session COMPLETE with zero time left and drops its payloads, but keeps the session
     * reference, unlike terminateSession. Any exception is logged and the remaining steps are
     * skipped.
     */
    fun completeSession() {

        try {

            if (Conf.Verifind.implUsesService()) {

                trackingLog(context, SCOPE, "{ stopService() }")

                if (Conf.Verifind.implUsesService()) {
                    // Stop service.
                    serviceStarter.stopServiceExplicit()
                    serviceStarter.stopServiceImplicit()
                } else if (Conf.Verifind.isImpl2WorkManager()) {
                    components.trackingManager.stopTracking()
                }

                // Stop worker.
                WorkManager.getInstance(context).cancelUniqueWork("VerifindServiceStarterWorker")

            } else if (Conf.Verifind.isImpl2WorkManager()) {
                components.trackingManager.stopTracking()
            }

            // Update status.
            val sessionRef = getSessionRef()
            sessionRef?.status = VerifindTrackingStatus.COMPLETE
            sessionRef?.timeRemainingInSeconds = 0
            sessionRef?.let { sessionRef ->
                cache.saveReference(sessionRef)
            }

            // Clear payload data.
            cache.clearSpotCheckPayloads()

            // Set active state.
            if (Conf.Verifind.isImpl2WorkManager()) {
                components.trackingCache.hasActiveSession.set(false)
            }

            // Broadcast completion.
            context.sendBroadcast(
                Intent(ACTION_SESSION_COMPLETED).apply {
                    // Setting the package limits delivery to receivers in this app.
                    `package` = context.packageName
                }
            )

        } catch (ex: Exception) {
            ex.printStackTrace()
            Logg.error("fn:completeSession", ex)
            exceptionLog.logException(ex, "VerifindSessionManager.completeSession()")
        }
    }

    /**
     * Stops tracking and wipes every cached session record. Afterwards hasSession() is false.
     */
    fun terminateSession() {

        try {

            if (Conf.Verifind.implUsesService()) {

                trackingLog(context, SCOPE, "{ stopService() }")

                if (Conf.Verifind.implUsesService()) {
                    // Stop service.
                    serviceStarter.stopServiceExplicit()
                    serviceStarter.stopServiceImplicit()
                } else if (Conf.Verifind.isImpl2WorkManager()) {
                    components.trackingManager.stopTracking()
                }

                // Stop worker.
                WorkManager.getInstance(context).cancelUniqueWork("VerifindServiceStarterWorker")

            } else if (Conf.Verifind.isImpl2WorkManager()) {
                components.trackingManager.stopTracking()
            }

            // Clear all session data.
            cache.clear()
            if (Conf.Verifind.isImpl2WorkManager()) {
                components.trackingCache.clear()
            }

            // Broadcast termination.
            context.sendBroadcast(
                Intent(ACTION_SESSION_TERMINATED).apply {
                    `package` = context.packageName
                }
            )

        } catch (ex: Exception) {
            ex.printStackTrace()
            Logg.error("fn:terminateSession", ex)
            exceptionLog.logException(ex, "VerifindSessionManager.terminateSession()")
        }
    }

    fun clearPayloads() {
        cache.clearSpotCheckPayloads()
    }

    fun getVerifindId(): Long {
        // Returns 0 when there is no session.
        return getSessionRef()?.verifindId ?: 0
    }

    fun getPayloads() = cache.getSpotCheckPayloads()

    /**
     * Remaining = duration minus elapsed seconds, with elapsed rounded up. Example: 3600 s
     * duration, started 600.5 s ago → elapsed 601 → 2999. The unclamped value, even if negative,
     * is persisted; the returned value is clamped at 0.
     */
    fun getRemainingSeconds(): Long {

        val sessionRef = getSessionRef()

        if (sessionRef != null) {

            val trackingDuration = sessionRef.trackingDurationInSeconds
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            var startDateTime: Date?

            try {
                startDateTime = formatter.parse(sessionRef.startedAt)
            } catch (ex: Exception) {
                // If startedAt cannot be parsed, start is taken as now, so elapsed is about 0 and
                // nearly the full duration is reported.
                startDateTime = Date()
            }

            val currentTimeInMills = Date().time
            val startTimeInMills = startDateTime?.time ?: 0L
            val elapsedTimeInSeconds = ceil((currentTimeInMills - startTimeInMills).toDouble() / 1000).toLong()
            val remaining = trackingDuration - elapsedTimeInSeconds

            updateTimeRemaining(remaining)

            if (remaining <= 0) {
                return 0
            } else {
                return remaining
            }
        } else {
            return 0
        }
    }

    fun getSessionRef() = cache.getSessionRef()

    /**
     * Every unit rounds up. 90 s → "2 minutes"; 3541 s → 60 min → "1 hour"; 86400 s → 24 h → "1
     * day". Values of 0 and 1 use the singular.
     */
    fun getTimeRemainingLabel(): String {

        val seconds = getRemainingSeconds()

        var minutes = ceil(seconds.toDouble() / 60).toLong()
        var hours = ceil(minutes.toDouble() / 60).toLong()
        var days = ceil(hours.toDouble() / 24).toLong()

        if (hours >= 24) {
            return "$days day${if (days > 1) "s" else ""}"
        } else if (minutes >= 60) {
            return "$hours hour${if (hours > 1) "s" else ""}"
        } else if (seconds >= 60) {
            return "$minutes minute${if (minutes > 1) "s" else ""}"
        } else {
            return "$seconds second${if (seconds > 1) "s" else ""}"
        }

    }

    fun hasActiveSession(): Boolean {
        // False when no session reference is cached.
        return cache.getSessionRef()?.isActive() == true
    }

    fun hasPayloads(): Boolean {
        // Payloads count only while a session reference exists.
        return hasSession() && getPayloads().isNotEmpty()
    }

    fun hasSession(): Boolean {
        return getSessionRef() != null
    }

    fun isServiceRunning(): Boolean {
        return when {
            Conf.Verifind.implUsesService() -> serviceStarter.isServiceRunning()
            Conf.Verifind.isImpl2WorkManager() -> LocationWorker.isServiceRunning(context)
            else -> false
        }
    }

    fun onCountdownExhausted() {
        context.sendBroadcast(
            Intent(ACTION_SESSION_COUNTDOWN_EXHAUSTED).apply {
                `package` = context.packageName
            }
        )
    }

    fun savePayload(payload: SpotCheckPayload) = cache.saveSpotCheckPayload(payload)

    /**
     * Service mode schedules a periodic worker every 16 minutes, which checks the service and
     * restarts it. That interval is above WorkManager's 15-minute minimum.
     */
    fun startService() {

        if (Conf.Verifind.implUsesService()) {

            // Start service by WorkManager (status is checked periodically and restarts service).
            val taskForDuration = 16L
            var restartTask = PeriodicWorkRequestBuilder<VerifindServiceStartWorker>(taskForDuration, TimeUnit.MINUTES)
                .build()

            // An active periodic worker is cancelled first, so the KEEP policy below does not
            // simply retain the old request.
            if (VerifindServiceStartWorker.isActive(context)) {
                trackingLog(context, SCOPE, "--> Periodic Work active. Cancel and start worker...")
                VerifindServiceStartWorker.cancel(context)
            }

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "VerifindServiceStarterWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                restartTask
            )

        } else if (Conf.Verifind.isImpl2WorkManager()) {
            components.trackingManager.startTracking()
        }
    }

    /**
     * Runs the starter worker once right away; it leaves the periodic schedule untouched.
     */
    fun startServiceImmediate() {

        trackingLog(context, SCOPE, "{ startServiceImmediate() }")

        if (Conf.Verifind.implUsesService()) {
            // Start service by WorkManager (status is checked periodically and restarts service).
            val restartTask = OneTimeWorkRequestBuilder<VerifindServiceStartWorker>()
                .build()
            WorkManager.getInstance(context).enqueue(restartTask)
        } else if (Conf.Verifind.isImpl2WorkManager()) {
            components.trackingManager.startTracking(clearCache = false)
        }
    }

    /**
     * STARTED status and the start time are saved before tracking starts. Checkpoints from any
     * earlier session are reset.
     */
    fun startSession(sessionRef: VerifindSessionRef) {

        // Update status.
        sessionRef.status = VerifindTrackingStatus.STARTED
        sessionRef.startedAt = DateUtil.toIsoDateTime()
        cache.saveReference(sessionRef)

        // Set active state.
        if (Conf.Verifind.isImpl2WorkManager()) {
            components.trackingCache.apply {
                startedAt.set(DateUtil.now())
                hasActiveSession.set(true)
                checkpointHistory.clear()
                lastCheckpoint.clear()
            }
        } else {
            // The service ticks (1B, shorter ticks) use the same checkpoints.
            components.trackingCache.apply {
                startedAt.set(DateUtil.now())
                checkpointHistory.clear()
                lastCheckpoint.clear()
            }
        }

        // Start service or worker.
        if (Conf.Verifind.implUsesService()) {
            startService()
        } else if (Conf.Verifind.isImpl2WorkManager()) {
            components.trackingManager.startTracking()
        }

        // Broadcast start.
        context.sendBroadcast(
            Intent(ACTION_SESSION_STARTED).apply {
                `package` = context.packageName
            }
        )
    }

    /**
     * Keeps the session reference, marked STOPPED, and its payloads. In service mode the service
     * is only stopped if it is running; explicitExit picks the explicit or implicit stop.
     */
    fun stopSession(explicitExit: Boolean = true) {

        try {

            // Update status.
            val sessionRef = getSessionRef()
            sessionRef?.status = VerifindTrackingStatus.STOPPED
            sessionRef?.let { cache.saveReference(it) }

            // From Service
            if (Conf.Verifind.implUsesService()) {

                if (isServiceRunning()) {
                    when (explicitExit) {
                        true -> {
                            serviceStarter.stopServiceExplicit()
                        }
                        else -> {
                            serviceStarter.stopServiceImplicit()
                        }
                    }
                }


            } else if (Conf.Verifind.isImpl2WorkManager()) {
                components.trackingManager.stopTracking()
            }

            // Broadcast stop.
            context.sendBroadcast(
                Intent(ACTION_SESSION_STOPPED).apply {
                    `package` = context.packageName
                }
            )

        } catch (ex: Exception) {
            ex.printStackTrace()
            Logg.error("fn:stopSession", ex)
            exceptionLog.logException(ex, "stopSession()")
        }
    }


    fun updateSessionRef(sessionRef: VerifindSessionRef) {
        cache.saveReference(sessionRef)
    }

    /**
     * Does nothing without a session reference.
     */
    fun updateTimeRemaining(seconds: Long) {
        val sessionRef = getSessionRef()
        if (sessionRef != null) {
            sessionRef.timeRemainingInSeconds = seconds
            cache.saveReference(sessionRef)
        }
    }

}
