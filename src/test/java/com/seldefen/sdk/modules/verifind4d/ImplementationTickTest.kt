/*
 * Checks that each tracking implementation chosen through Conf.Verifind.impl produces at least one
 * payload list on the stub backend. For the service-based implementations, startServiceSession
 * sets the implementation and starts a session. It takes the start intent that the session queued,
 * runs TrackingService from that intent under Robolectric, and advances the main looper one
 * second. Each test then drives its own tick source: nothing for the loop variants, a simulated
 * location, a fired alarm, or a met WorkManager period. It then polls postedLists. The controller
 * is kept in a field so stopService can destroy it at the end.
 */
package com.seldefen.sdk.modules.verifind4d

import android.app.AlarmManager
import android.os.Looper
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.modules.verifind4d.impl1_service.TrackingService
import com.seldefen.sdk.modules.verifind4d.impl1_service.workmgr_tick.VerifindTickWorker
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Job 3: each implementation selected through Conf.Verifind.impl reaches a tick and a post. */
@RunWith(RobolectricTestRunner::class)
class ImplementationTickTest : TrackingTestBase() {

    /**
     * Holds the running service between startServiceSession and stopService; null before a start
     * and after a stop, so stopService is harmless when called twice.
     */
    private var service: ServiceController<TrackingService>? = null

    /** Starts a session as the SDK does and runs the service the starter worker asked for. */
    private fun startServiceSession(impl: VerifindImpl): Long {
        // Set before startSession, so the session started next runs with this implementation.
        Conf.Verifind.impl = impl
        val id = newVerifindId()
        sessionManager.startSession(newSessionRef(id))
        // Pops the next queued start from Robolectric's record. The safe calls turn a missing
        // intent into a failed assertion instead of an exception.
        val intent = nextStartedService()
        assertEquals(TrackingService::class.java.name, intent?.component?.className)
        // Builds the service from the captured intent, so it receives exactly what the session
        // asked for; startCommand uses flags 0 and start id 1.
        service = Robolectric.buildService(TrackingService::class.java, intent).create().startCommand(0, 1)
        // The coordinator starts ticking one second after startMonitoring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return id
    }

    private fun stopService() {
        service?.destroy()
        service = null
    }

    @Test
    fun impl1Svc_intervalLoopTickPosts() {
        val id = startServiceSession(Impl1Svc())
        waitUntil("loop tick posted") { postedLists(id) >= 1 }
        stopService()
    }

    @Test
    fun impl1SvcCustomShorterTicks_loopTickThroughCheckpointPosts() {
        val id = startServiceSession(Impl1SvcCustomShorterTicks())
        waitUntil("short tick posted") { postedLists(id) >= 1 }
        stopService()
    }

    @Test
    fun impl1BSvcLocTick_locationUpdateTickPosts() {
        val id = startServiceSession(Impl1BSvcLocTick())
        // The location-tick variant captures only on a location update, so one is fed at the
        // default 6.5244, 3.3792.
        simulateLocation()
        waitUntil("location tick posted") { postedLists(id) >= 1 }
        // payloadLists is an array of posted lists; this takes the first payload of the first
        // list.
        val payload = stubTracking(id)!!.getAsJsonArray("payloadLists")[0].asJsonArray[0].asJsonObject
        // Must equal the latitude that simulateLocation just fed, within 1e-9.
        assertEquals(6.5244, payload.getAsJsonObject("locationData").get("latitude").asDouble, 1e-9)
        stopService()
    }

    @Test
    fun impl1CAlarmMgr_alarmTickPosts() {
        val id = startServiceSession(Impl1CAlarmMgr())
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        // The alarm variant must have armed an alarm by the time the session is running; firing it
        // delivers the tick.
        val alarm = alarmManager.peekNextScheduledAlarm()
        assertNotNull(alarm)
        alarmManager.fireAlarm(alarm)
        waitUntil("alarm tick posted") { postedLists(id) >= 1 }
        // The tick re-armed the alarm.
        assertNotNull(alarmManager.peekNextScheduledAlarm())
        stopService()
    }

    @Test
    fun impl1DWrkMgrTick_workManagerTickPosts() {
        val id = startServiceSession(Impl1DWrkMgrTick())
        // single() also fails the test if the tag has no work or more than one entry.
        val work = uniqueWork(VerifindTickWorker.TAG).single()
        // Marks the periodic delay as elapsed so the tick worker runs now, on the synchronous
        // executor set up by the base class.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(work.id)
        waitUntil("work manager tick posted") { postedLists(id) >= 1 }
        stopService()
    }

    @Test
    fun impl2WorkMgr_locationWorkerTickPosts() {
        // No service is started for this implementation, so there is no started-service intent to
        // run here.
        Conf.Verifind.impl = Impl2WorkMgr()
        val id = newVerifindId()
        sessionManager.startSession(newSessionRef(id))
        // The worker starts listening on its own thread: feed locations until its tick posts.
        waitUntil("location worker tick posted") {
            simulateLocation()
            postedLists(id) >= 1
        }
        // Cancels the location worker so it stops listening before the next test.
        WorkManager.getInstance(app).cancelUniqueWork("VerifindLocationWorker")
    }
}
