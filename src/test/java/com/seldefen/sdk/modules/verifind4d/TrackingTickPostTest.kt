/*
 * Exercises the capture-and-post path directly through TrackingSpotCheckManager, without a
 * service. Each test stores a STARTED session, activates the manager and calls captureData by hand
 * as a tick would. In the first test an offline capture is cached in the session manager's
 * payloads. The next online capture then sends the cached and new payloads as one list, and the
 * reply updates the time remaining. The second test uses the stub's ended session, whose reply
 * completes the session and clears the cache.
 */
package com.seldefen.sdk.modules.verifind4d

import android.hardware.Sensor
import android.hardware.SensorManager
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.data.models.verifind4d.VerifindTrackingStatus
import com.seldefen.sdk.modules.verifind4d.core.TrackingSpotCheckManager
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

/**
 * Job 2: a tick captures a spot check and posts it, with the cached ones and the fingerprint,
 * through TrackingRequestFacade and SeldeFenRepo to the stub backend.
 */
@RunWith(RobolectricTestRunner::class)
class TrackingTickPostTest : TrackingTestBase() {

    @Test
    fun tick_postsSpotCheck_offlineKeepsItCached_replyUpdatesTimeRemaining() {
        Conf.Verifind.impl = Impl2WorkMgr()
        val id = newVerifindId()
        // Stored directly with updateSessionRef, so no worker starts and the only captures are the
        // ones called here.
        sessionManager.updateSessionRef(newSessionRef(id).apply { status = VerifindTrackingStatus.STARTED })
        // Adds a gyroscope only for this test, so its device flag can read YES while the
        // barometer, never added, reads NO.
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        val spotCheckManager = TrackingSpotCheckManager(app).activate()
        // Fed before capturing, so the payload has a location and sensor readings to report.
        simulateLocation()
        sendSensorEvents()

        // Offline: captured and cached, not sent.
        setOnline(false)
        spotCheckManager.captureData(null)
        settle()
        // One payload is cached, and the stub has received nothing for this id.
        assertEquals(1, sessionManager.getPayloads().size)
        assertEquals(0, postedLists(id))

        // Online: the next tick sends both payloads in one request.
        setOnline(true)
        spotCheckManager.captureData(null)
        // Both conditions hold only after the post succeeded and the cache was emptied.
        waitUntil("payloads posted and cleared") { postedLists(id) == 1 && sessionManager.getPayloads().isEmpty() }
        spotCheckManager.deactivate()

        val posted = stubTracking(id)!!.getAsJsonArray("payloadLists")[0].asJsonArray
        // Two payloads in one list: the cached one and the new one.
        assertEquals(2, posted.size())
        val payload = posted[1].asJsonObject
        assertEquals(6.5244, payload.getAsJsonObject("locationData").get("latitude").asDouble, 1e-9)
        // Matches the default step total from sendSensorEvents.
        assertEquals(1234, payload.getAsJsonObject("stepCountData").get("stepCount").asInt)
        assertTrue(payload.getAsJsonObject("accelerometerData").has("x"))
        assertTrue(payload.getAsJsonObject("motionData").has("motionDetected"))
        val deviceInfo = payload.getAsJsonObject("deviceInfoData")
        assertTrue(deviceInfo.has("product_model"))
        // Each sensor flag reports its own sensor: the device has a gyroscope and no barometer.
        assertEquals("YES", deviceInfo["sensor_gyroscope"].asString)
        assertEquals("NO", deviceInfo["sensor_barometer"].asString)
        // The server's answer (a new session: about a day left) is stored.
        assertTrue(sessionManager.getSessionRef()!!.timeRemainingInSeconds > 3600)
        assertEquals(VerifindTrackingStatus.STARTED, sessionManager.getSessionRef()!!.status)
    }

    @Test
    fun replyEndingTheSession_completesIt() {
        Conf.Verifind.impl = Impl2WorkMgr()
        // ENDED_VERIFIND_ID is the stub's session that is already over, so the reply to the first
        // post ends it.
        sessionManager.updateSessionRef(newSessionRef(ENDED_VERIFIND_ID).apply { status = VerifindTrackingStatus.STARTED })
        val spotCheckManager = TrackingSpotCheckManager(app).activate()

        spotCheckManager.captureData(null)
        waitUntil("session completed") { sessionManager.getSessionRef()?.status == VerifindTrackingStatus.COMPLETE }
        spotCheckManager.deactivate()

        assertTrue(VerifindSessionManager.ACTION_SESSION_COMPLETED in broadcastActions())
        // Completion leaves no cached payloads behind.
        assertTrue(sessionManager.getPayloads().isEmpty())
        // A completed session stores zero seconds remaining.
        assertEquals(0L, sessionManager.getSessionRef()!!.timeRemainingInSeconds)
    }
}
