package com.seldefen.sdk.modules.verifind4d.impl1_service

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import com.seldefen.sdk.DevMode
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.Backend
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.core.util.DateUtil.toIsoDateTime
import com.seldefen.sdk.core.util.StringPack
import com.seldefen.sdk.core.util._not
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent
import com.seldefen.sdk.modules.verifind4d.core.TrackingSpotCheckManager
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.modules.verifind4d.impl1_service.alarm.AlarmTickManager
import com.seldefen.sdk.modules.verifind4d.impl1_service.loop.DebugIntervalLoop
import com.seldefen.sdk.modules.verifind4d.impl1_service.loop.MainIntervalLoop
import com.seldefen.sdk.modules.verifind4d.impl1_service.workmgr_tick.WorkRequestTickManager
import com.seldefen.sdk.modules.verifind4d.impl_shared.CheckpointStateManager
import com.seldefen.sdk.modules.verifind4d.impl_shared.LocationProvider
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.locationUtil
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.hasLocationPermission
import com.seldefen.sdk.modules.verifind4d.trackingLog
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.floor

/**
 * Coordinates the tracking tick mechanism.
 *
 * The [configureTickSource] method is where the configuration of the tracking
 * 'tick' mechanism is set. Tracking ticks are when the location & spot-check
 * processes are triggered by a loop of some kind (custom interval loop,
 * location updates, alarms or WorkManager).
 */
internal class TrackingTickCoordinator(private val context: Context) : TickCallbacks {

    companion object {
        const val SCOPE = "TrackingTask"

        /**
         * Computed once when the class loads, e.g. 5 minutes * 60 * 1000 = 300000 ms; also used as
         * the wake lock timeout.
         */
        private val spotCheckIntervalMillis: Long = Conf.Verifind.SPOT_CHECK_INTERVAL_MINUTES * 60 * 1000L

        val SPOT_CHECK_INTERVAL_MILLIS: Long
            get() = spotCheckIntervalMillis
    }

    private val backend = Backend(context)
    private val spotCheckManager = TrackingSpotCheckManager(context)
    private val sessionManager = VerifindSessionManager(context)

    // For impl1A
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * At most one of these three is set, depending on which branch configureTickSource takes; the
     * others stay null.
     */
    var mainIntervalLoop: MainIntervalLoop? = null
    var alarmTickManager: AlarmTickManager? = null
    var workRequestTickManager: WorkRequestTickManager? = null

    // For impl-1B: Employ a LocationProvider for location updates
    private val locationProvider = LocationProvider(context.applicationContext)
    /**
     * Only location updates in runLocationStart set this, so with other tick sources captureData
     * always receives null.
     */
    private var lastLocation: Location? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Lazy so the same Runnable instance is posted and later removed; removeCallbacks matches by
     * instance.
     */
    private val locationStartTask = lazy { Runnable { runLocationStart() } }
    private val tickStartTask = lazy { Runnable { startTicking() } }

    /**
     * Hands the tick to the [CheckpointStateManager], which acquires a wake lock
     * and captures a spot-check.
     */
    private fun scheduleCheckpoint() {
        // The wake lock is taken before capturing so the CPU stays awake while the spot-check
        // runs.
        CheckpointStateManager(context.applicationContext)
            .onTick {
                acquireWakeLock()
                captureSpotCheck()
            }
    }

    /**
     * Branches are checked in order and only the first match is configured; impl1B builds nothing
     * here because its updates start in runLocationStart.
     */
    internal fun configureTickSource() {
        if (Conf.Verifind.isImpl1Service() || Conf.Verifind.isImpl1WithCustomShorterTicks()) {
            // ----------------------------------------------------------------------------------------------------
            // ----- impl1A -------------------------
            //   1) Based on MainIntervalLoop
            // ----------------------------------------------------------------------------------------------------
            backend.logEvent(SdkEvent.CoreParams("using_impl1a_custom_tick"))

            // Using selectable interval handler
            mainIntervalLoop = if (DevMode.Verifind.isDevLabsTrackingMode()) {
                MainIntervalLoop(context)
            } else {
                MainIntervalLoop(context)
            }.apply {
                tickLogHandler = { log(it) }
                onTick = {
                    log("<Interval tick />")
                    handleIntervalTick()
                }
                onStart = { onTickStart() }
                onStop = { onTickStop() }
                onError = { msg, ex -> onTickError(msg, ex ?: Exception(msg)) }
            }
        } else if (Conf.Verifind.isImpl1WithLocationTick()) {
            // ----------------------------------------------------------------------------------------------------
            // ----- impl1B -------------------------
            //   1) Based on GPS location updates
            // ----------------------------------------------------------------------------------------------------
            backend.logEvent(SdkEvent.CoreParams("using_impl1b_loc_tick"))

        } else if (Conf.Verifind.isImpl1WithAlarmTick()) {
            // ----------------------------------------------------------------------------------------------------
            // ----- impl1C -------------------------
            // 1) Based on alarm ticks
            // ----------------------------------------------------------------------------------------------------
            backend.logEvent(SdkEvent.CoreParams("using_impl1c_alrm"))

            // Example: a mock interval of 30 seconds gives 30000 ms; an interval of 5 minutes
            // gives 300000 ms.
            val tickDelayMillis = if (DevMode.Verifind.isDevLabsTrackingMode()) {
                (DevMode.Verifind.mockTrackingIntervalInSeconds * 1000).toLong()
            } else {
                TimeUnit.MINUTES.toMillis(Conf.Verifind.SPOT_CHECK_INTERVAL_MINUTES.toLong())
            }

            alarmTickManager = AlarmTickManager(
                context,
                tickDelayMillis,
                this,
                { captureSpotCheck() }              // Callback
            )

            // Cancel any existing alarm
            alarmTickManager?.cancelAlarm()

        } else if (Conf.Verifind.isImpl1dWorkManagerTick()) {
            // ----------------------------------------------------------------------------------------------------
            // ----- impl1D -------------------------
            // 1) Based on WorkManager ticks
            // ----------------------------------------------------------------------------------------------------
            backend.logEvent(SdkEvent.CoreParams("using_impl1d_wrkmgr_tick"))

            workRequestTickManager = WorkRequestTickManager(
                context,
                1000L,
                this,
                { captureSpotCheck() }
            )

        }
    }

    /**
     * Runs once per main loop tick. With a session whose start flag is unset, it captures right
     * away and persists the flag; without a session nothing is captured here.
     */
    internal fun handleIntervalTick() {
        // Will do spot-capture on tracking start
        val session = sessionManager.getSessionRef()

        // Only do spot-check on tracking start once
        val spotCheckCaptureOnTrackingStartDone = session?.let {
            if (!it.spotCheckCaptureOnTrackingStartDone) {
                log("++++++++++ { spotCheckCaptureOnTrackingStartDone } ++++++++++")
                captureSpotCheck()
                it.spotCheckCaptureOnTrackingStartDone = true
                // Saving the flag stops later ticks, and later reads of the session, from
                // repeating the start capture.
                sessionManager.updateSessionRef(it)
                true
            } else {
                false
            }
        } ?: false

        // With custom shorter ticks, the minute-mark and missed-interval checks below are skipped
        // completely.
        if (Conf.Verifind.isImpl1WithCustomShorterTicks()) {
            // --------------------------------------------------------------------------------
            // Every tick goes through the checkpoint mechanism
            // --------------------------------------------------------------------------------
            scheduleCheckpoint()        //Engage with auto wake lock

        } else {
            // --------------------------------------------------------------------------------
            // Original spot-check process - strictly runs at a given minute mark
            // --------------------------------------------------------------------------------
            //  1) If the minutes value round-off of the clock is zero or divisible by the set
            //     spot-check interval, do a spot-capture.
            val spotCheckIntervalInMinutes = sessionManager.getSessionRef()?.spotCheckIntervalInMinutes
                ?: Conf.Verifind.SPOT_CHECK_INTERVAL_MINUTES                        //Falls back to the configured interval without a session ref
            // Zeroing seconds and milliseconds makes the missed-interval difference below count
            // whole minutes.
            val calendar = DateUtil.calendarNow.apply {                                 //Clean up milliseconds
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val minuteOfHour = calendar.get(Calendar.MINUTE)
            val isImpl2BasedInterval = mainIntervalLoop is DebugIntervalLoop
            // Example with a 15 minute interval: minutes 0, 15, 30 and 45 capture. A
            // DebugIntervalLoop captures on every tick.
            if (isImpl2BasedInterval || minuteOfHour == 0 || minuteOfHour % spotCheckIntervalInMinutes == 0) {
                log("<${minuteOfHour} minute mark at ${calendar.time.toIsoDateTime()} />")
                // Prevents a second capture when the start capture already ran on this same tick.
                if (!spotCheckCaptureOnTrackingStartDone) {
                    captureSpotCheck()
                }
            } else {
                // --------------------------------------------------------------------------------
                //  2) Else if the minutes value round-off of the clock is NOT zero or does NOT
                //     divide cleanly into the set spot-check interval, then let's see if we've
                //     missed a 'beat' interval:-
                //       a) If yes, capture spot-check
                //       b) If no, do nothing
                // --------------------------------------------------------------------------------
                mainIntervalLoop?.apply {
                    // lastSpotCheckTime is null until the first capture, so no missed interval can
                    // be detected before then.
                    lastSpotCheckTime?.let { lastSpotCheckTime ->
                        val expectedNextTickClockTime = DateUtil.calendarNow.apply {
                            time = lastSpotCheckTime
                            set(Calendar.SECOND, 0)
                            set(Calendar.MILLISECOND, 0)
                        }
                        // Example: last capture 10:02:40 is truncated to 10:02, now is 10:20, so
                        // the gap is 18 minutes; with a 15 minute interval that is missed. A gap
                        // of exactly 15 is not.
                        val expectedNextEventTimeDiffMinutes = floor((calendar.time.time - expectedNextTickClockTime.time.time).toDouble() / 1000 / 60)
                        if (expectedNextEventTimeDiffMinutes > spotCheckIntervalInMinutes.toDouble()) {
                            log("!!! [Oops. Looks like an interval was missed? Will do spot-check capture now.] !!!")
                            captureSpotCheck()
                        }
                    }
                }
            }
        }
    }

    /**
     * Capture one instance of measurement data for Verifind.
     */
    internal fun captureSpotCheck() {
        // Record the time of the last spot-check, so that a missed interval
        // can be detected on the next tick:
        if (_not(Conf.Verifind.isImpl1WithLocationTick()) && mainIntervalLoop != null) {
            // Stamped before captureData runs, so the time is recorded whatever the capture
            // outcome.
            mainIntervalLoop!!.lastSpotCheckTime = DateUtil.now()
        }

        spotCheckManager.captureData(lastLocation)
    }

    fun onDestroy() {
        // Only logs; stopping ticks and releasing the wake lock happen in stopMonitoring.
        log("{ TrackingTask::onDestroy() }")
    }

    override fun onTickError(msg: String, ex: Throwable) {
        // Errors are only reported to the backend; ticking is not stopped here.
        backend.logException(ex, msg)
    }

    override fun onTickStart() {
        StringPack()
            .apply {
                add("<Tracking Started />")

                backend.logEvent(SdkEvent.CoreParams("tick_start"))

                // Mark the current second as the loop's tick second
                mainIntervalLoop?.apply {
                    // Second of the minute (0 to 59) at the moment tracking starts.
                    val seconds = Calendar.getInstance(Locale.getDefault()).get(Calendar.SECOND)
                    tickSecondsMark = seconds
                    add("Tick seconds mark: $seconds")
                }
            }
            .build()
            .also { log(it) }
    }

    override fun onTickStop() {
        log("<Tracking Stopped />")
        backend.logEvent(SdkEvent.CoreParams("tick_stop"))
    }

    fun startMonitoring() {
        spotCheckManager.activate()
        // Ticking starts one second later on the main looper; configureTickSource runs at that
        // point, not here.
        handler.postDelayed(tickStartTask.value, 1000L)
    }

    fun stopMonitoring() {

        // Cancels a pending tick start and a pending location-start retry using the same lazy
        // Runnable instances that were posted.
        handler.removeCallbacks(tickStartTask.value)
        handler.removeCallbacks(locationStartTask.value)

        spotCheckManager.deactivate()

        // Release wake lock if held
        wakeLock?.apply {
            // Releasing a lock whose timeout already expired would throw, hence the isHeld check.
            if (isHeld) {
                log("--> Releasing wake lock")
                release()
            }
        }

        // ---------------------------------------------------------------------
        // For impl1B based location ticks
        // ---------------------------------------------------------------------
        if (Conf.Verifind.isImpl1WithLocationTick()) {
            locationProvider.stopLocationUpdates()
            // impl1B has no loop object wired to onTickStop, so the stop is reported here
            // directly.
            onTickStop()

            // ---------------------------------------------------------------------
            // For impl1C, alarm-based ticks
            // ---------------------------------------------------------------------
        } else if (Conf.Verifind.isImpl1WithAlarmTick()) {
            alarmTickManager?.stop()

            // ---------------------------------------------------------------------
            // For WorkManager ticks
            // ---------------------------------------------------------------------
        } else if (Conf.Verifind.isImpl1dWorkManagerTick()) {
            workRequestTickManager?.stop()
        } else {

            // ---------------------------------------------------------------------
            // For main interval loop tracking mechanism
            // ---------------------------------------------------------------------
            mainIntervalLoop?.stop()
        }
    }

    private fun runLocationStart() {
        with(context.locationUtil) {
            // Needs location permission plus at least one enabled provider, either GPS or network.
            if (context.hasLocationPermission() && (isGpsEnabled() || isNetworkEnabled())) {
                onTickStart()

                // 20000 ms between updates; the log prints 20.
                val locationRefreshInterval = 15_000L + 5_000L
                log(">> location interval: ${locationRefreshInterval / 1000}")
                locationProvider.startLocationUpdates(locationRefreshInterval) { location ->
                    lastLocation = location

                    log("+++ { onTickForImpl1BLocationTick } +++")

                    // Checks whether we should start engaging with the checkpoint time invocation mechanism
                    scheduleCheckpoint()                            // captureSpotCheck() will be called on callback
                }
            } else {
                // Retry until location permission and a provider are available
                handler.postDelayed(locationStartTask.value, 10_000L)
            }
        }
    }

    private fun startTicking() {
        configureTickSource()

        // ---------------------------------------------------------------------
        // For impl1B
        // ---------------------------------------------------------------------
        if (Conf.Verifind.isImpl1WithLocationTick()) {
            handler.post(locationStartTask.value)

            // ---------------------------------------------------------------------
            // For impl1C, alarm-based ticks
            // ---------------------------------------------------------------------
        } else if (Conf.Verifind.isImpl1WithAlarmTick()) {
            alarmTickManager?.start()

            // ---------------------------------------------------------------------
            // For WorkManager ticks
            // ---------------------------------------------------------------------
        } else if (Conf.Verifind.isImpl1dWorkManagerTick()) {
            workRequestTickManager?.start()
        } else {

            // ---------------------------------------------------------------------
            // For main interval loop tracking mechanism
            // ---------------------------------------------------------------------
            mainIntervalLoop?.start()
        }
    }

    private fun acquireWakeLock() {
        log("--> Acquiring wake lock...")
        try {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // A new WakeLock object is created on every tick.
            val localWakeLock: PowerManager.WakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Verifind-4D-Tracking::lock")
            if (!localWakeLock.isHeld) {
                log("--> Acquiring wake lock for ${Conf.Verifind.SPOT_CHECK_INTERVAL_MINUTES} minutes")
                // The timed acquire releases itself after spotCheckIntervalMillis, e.g. 300000 ms,
                // even if stopMonitoring is never called.
                localWakeLock.acquire(spotCheckIntervalMillis)
            }
            // Only the latest lock is kept; an earlier one is left to run out on its own timeout.
            wakeLock = localWakeLock                                //To be able to release wake lock in stopMonitoring()
        } catch (ex: Exception) {
            // A failure is logged and swallowed, so captureSpotCheck still runs afterwards in
            // scheduleCheckpoint.
            backend.logException(ex, "Error acquiring wake lock")
        }
    }

    private fun log(msg: String?) {
        // A null message is logged as the literal text "null msg".
        trackingLog(context, SCOPE, msg ?: "null msg")
    }
}
