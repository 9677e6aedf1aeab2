/*
 * Shared setup and helpers for the tracking tests. setUpTracking points both Conf base URLs at the
 * stub and installs a test WorkManager. It grants permissions, seeds ClientSession, clears the
 * DevMode switches, goes online, enables GPS, adds sensors and creates a fresh session manager.
 * tearDownTracking terminates the session and clears static flags and callbacks that would
 * otherwise carry into the next test. The other helpers drive system services through Robolectric
 * shadows, wait by idling the main looper and sleeping, and read results either from the stub over
 * HTTP or from what the shadows recorded.
 */
package com.seldefen.sdk.modules.verifind4d

import android.Manifest
import android.app.Application
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.seldefen.sdk.DevMode
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.data.models.InitializeData
import com.seldefen.sdk.data.models.verifind4d.VerifindSessionRef
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.modules.verifind4d.impl1_service.alarm.AlarmTickReceiver
import com.seldefen.sdk.modules.verifind4d.impl1_service.loop.LoopFlags
import com.seldefen.sdk.modules.verifind4d.impl1_service.workmgr_tick.VerifindTickWorker
import com.seldefen.sdk.modules.verifind4d.impl2_worker.worker.LocationWorker
import com.seldefen.sdk.testing.TestBackend
import com.seldefen.stubs.backend.StubBackend
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSensor

/**
 * One stub backend per test JVM (BackendApi reads Conf.backendBaseUrl once), a test WorkManager
 * running work synchronously, location permissions granted, GPS on, an accelerometer and a step
 * counter, and the SDK's initialize data for the token refresh.
 */
abstract class TrackingTestBase {

    companion object {
        val stub: StubBackend get() = TestBackend.stub
        /**
         * Seeded from the clock so ids differ between runs. For example, millis ending in 123456
         * give 1234560 + 100000000 = 101234560, and the first id handed out is 101234561. Seeds
         * stay between 100,000,000 and 109,999,990, far from ENDED_VERIFIND_ID.
         */
        private val nextId = AtomicLong(System.currentTimeMillis() % 1_000_000 * 10 + 100_000_000)

        /** A verifind id the stub does not know yet: a new, active session. */
        fun newVerifindId(): Long = nextId.incrementAndGet()

        const val ENDED_VERIFIND_ID = 7002L   // stub-data.json: started 2 h ago, 1 h long
    }

    /**
     * Set in setUpTracking before any test body runs.
     */
    lateinit var app: Application
    internal lateinit var sessionManager: VerifindSessionManager

    @Before
    fun setUpTracking() {
        app = RuntimeEnvironment.getApplication()
        Conf.seldeFenBaseUrl = stub.baseUrl
        Conf.backendBaseUrl = stub.baseUrl
        // SynchronousExecutor runs enqueued work on the calling thread, so a worker has run by the
        // time it is enqueued or driven.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app,
            Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(SynchronousExecutor()).build()
        )
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.POST_NOTIFICATIONS
        )
        ClientSession(app).setInitializeData(InitializeData("sf_test_client_001", null))
        ClientSession(app).setCustomerReference("cust-v4d")
        // Clears the DevMode switches so tracking requests really go to the stub.
        DevMode.Verifind.ignoreTrackingRequest = false
        DevMode.Verifind.localDebugTrackingServiceMode = false
        DevMode.Verifind.mockTrackingEndpointRequest = false
        setOnline(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val sensorManager = app.getSystemService(SensorManager::class.java)
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        sessionManager = VerifindSessionManager(app)
    }

    @After
    fun tearDownTracking() {
        // Ends any session and its scheduled work first, then resets the static state below, which
        // outlives the test instance.
        sessionManager.terminateSession()
        LoopFlags.setRunning(false)
        AlarmTickReceiver.signalCallback = null
        VerifindTickWorker.tickCallback = null
        LocationWorker.tracking = false
        idleMain()
    }

    /** Online: Wi-Fi transport; offline: a network without transports. */
    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Offline means the active network reports capabilities with no transport at all.
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * One hour by default; tests pass a short duration where the countdown must run out.
     */
    internal fun newSessionRef(verifindId: Long = newVerifindId(), durationSeconds: Long = 3600) =
        VerifindSessionRef(profileId = "profile-1", verifindId = verifindId, customerReference = "cust-v4d", trackingDurationInSeconds = durationSeconds)

    fun simulateLocation(lat: Double = 6.5244, lng: Double = 3.3792) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = 5f
            // Both the wall-clock time and the elapsed-realtime stamp are set to now.
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // Runs the main looper so listeners posted there receive the location before returning.
        idleMain()
    }

    fun sendSensorEvents(steps: Float = 1234f) {
        val sensorManager = app.getSystemService(SensorManager::class.java)
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        // Sends one accelerometer reading (x, y, z) and one step-counter reading with the given
        // step total, both timestamped now.
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0.5f, 9.6f, 1.2f)).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), accelerometer)
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(stepCounter, floatArrayOf(steps)).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), stepCounter)
    }

    fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper and sleeps (OkHttp, coroutines and the stub run on their own threads). */
    fun waitUntil(what: String, timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        // The condition is checked before the deadline, so one that turns true on the last pass
        // still succeeds.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idleMain()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("Timed out waiting for: $what")
            // The pause lets OkHttp, coroutine and stub threads make progress between passes.
            Thread.sleep(50)
        }
    }

    /** Waits a little while the main looper runs, for things that must NOT happen. */
    fun settle(millis: Long = 1500) {
        // Unlike waitUntil, this always runs the full time.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            idleMain()
            Thread.sleep(50)
        }
    }

    /** The stub's record of a tracking session (null before its first post). */
    fun stubTracking(verifindId: Long): JsonObject? {
        // A plain GET to the stub's inspection path. Any non-200 reply gives null, and the
        // connection is closed either way.
        val conn = URL("${stub.baseUrl}/stub/tracking/$verifindId").openConnection() as HttpURLConnection
        return try {
            if (conn.responseCode != 200) null
            else JsonParser.parseString(conn.inputStream.bufferedReader().readText()).asJsonObject
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Counts the posted lists in the stub's record, or 0 when there is no record yet.
     */
    fun postedLists(verifindId: Long): Int = stubTracking(verifindId)?.getAsJsonArray("payloadLists")?.size() ?: 0

    /**
     * Names of the sdk-events telemetry entries, skipping those without a name.
     */
    fun sdkEventNames(): List<String> =
        TestBackend.telemetry("sdk-events").mapNotNull { it.asJsonObject.get("name")?.asString }

    /**
     * Every broadcast sent since the test began, in order, including ones no receiver took.
     */
    fun broadcastActions(): List<String?> = shadowOf(app).broadcastIntents.map { it.action }

    /**
     * Blocks on the future for the current work entries under that unique name.
     */
    fun uniqueWork(name: String): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    /**
     * Each call removes the intent it returns, so repeated calls walk the queue and end with null.
     */
    fun nextStartedService(): Intent? = shadowOf(app).nextStartedService
}
