/*
 * Tests the ways a session ends: explicit and implicit stop, server-side completion and terminate.
 * Each must stop the service or worker, send its broadcast and capture nothing afterwards. The
 * file also covers the restart on destroy, the boot receiver, and the notification shown when a
 * foreground start is refused. Most tests use startAlarmSession. It runs TrackingService for an
 * alarm-tick session, tells the ActivityManager shadow the service is running, and fires the first
 * alarm. assertNoCaptureAfterEnd then sends a stale tick broadcast and checks that the post count,
 * the payload cache and the alarm schedule stay empty.
 */
package com.seldefen.sdk.modules.verifind4d

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.testing.TestListenableWorkerBuilder
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.util.NotificationUtil
import com.seldefen.sdk.data.models.verifind4d.VerifindTrackingStatus
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.modules.verifind4d.impl1_service.TrackingService
import com.seldefen.sdk.modules.verifind4d.impl1_service.TrackingServiceActionReceiver
import com.seldefen.sdk.modules.verifind4d.impl1_service.VerifindServiceStartWorker
import com.seldefen.sdk.modules.verifind4d.impl1_service.alarm.AlarmTickReceiver
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Job 5: stop, complete and terminate (with their broadcasts, and no capture after), the restart
 * and boot receivers, and the "service not started" notification.
 */
@RunWith(RobolectricTestRunner::class)
class StopCompleteTerminateTest : TrackingTestBase() {

    /**
     * A getter, so each use reads the shadow of the current application's AlarmManager.
     */
    private val alarmManager get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /** An alarm-tick (1C) session whose service runs; its first alarm tick has been posted. */
    private fun startAlarmSession(verifindId: Long = newVerifindId()): ServiceController<TrackingService> {
        Conf.Verifind.impl = Impl1CAlarmMgr()
        sessionManager.startSession(newSessionRef(verifindId))
        val controller = Robolectric.buildService(TrackingService::class.java, nextStartedService()).create().startCommand(0, 1)
        // Advances past the first second, so ticking has begun and an alarm is armed before the
        // fire below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // isServiceRunning() reads the running services.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, TrackingService::class.java) }
        ))
        // Fires the armed alarm to produce the first tick, which tests then wait to see posted.
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm())
        return controller
    }

    /** A stale tick signal after the end must capture nothing. */
    private fun assertNoCaptureAfterEnd(verifindId: Long) {
        // Snapshot of the post count before the stale signal, compared after settling.
        val posted = postedLists(verifindId)
        // An explicit intent with the receiver's tick action, the same signal an alarm would
        // deliver.
        app.sendBroadcast(Intent(app, AlarmTickReceiver::class.java).setAction(AlarmTickReceiver.ACTION_TICK_SIGNAL))
        // Waits the full settle time, since the check is that nothing happens.
        settle()
        assertEquals(posted, postedLists(verifindId))
        assertTrue(sessionManager.getPayloads().isEmpty())
        // No alarm may be re-armed once the session has ended.
        assertNull(alarmManager.peekNextScheduledAlarm())
    }

    @Test
    fun explicitStop_stopsServiceAndTicks_broadcastsStopped() {
        val id = newVerifindId()
        val service = startAlarmSession(id)
        // Exactly one: the tick from the alarm fired in startAlarmSession.
        waitUntil("first tick posted") { postedLists(id) == 1 }

        sessionManager.stopSession()
        // Runs the main-thread work queued by stopSession before the checks.
        idleMain()

        // An explicit stop keeps the session ref but marks it STOPPED; terminate_wipesSession
        // shows the other case.
        assertEquals(VerifindTrackingStatus.STOPPED, sessionManager.getSessionRef()!!.status)
        assertTrue(VerifindSessionManager.ACTION_SESSION_STOPPED in broadcastActions())
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertNoCaptureAfterEnd(id)
        // Destroyed after an ended session, the service must not ask for a restart, unlike
        // restartRequests_restartTheService.
        service.destroy()
        assertFalse(TrackingServiceActionReceiver.ACTION_RESTART_SERVICE in broadcastActions())
    }

    @Test
    fun stopWithinTheFirstSecond_noTicksStartAfter() {
        Conf.Verifind.impl = Impl1CAlarmMgr()
        sessionManager.startSession(newSessionRef())
        // The looper is not advanced here, so stopSession below runs before the one-second start
        // of ticking.
        val service = Robolectric.buildService(TrackingService::class.java, nextStartedService()).create().startCommand(0, 1)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { this.service = ComponentName(app, TrackingService::class.java) }
        ))

        sessionManager.stopSession()
        // Two seconds passes the point where ticking would have begun; nothing may have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertNull(alarmManager.peekNextScheduledAlarm())
        // The static callback is cleared, so a late tick signal reaches no capture code.
        assertNull(AlarmTickReceiver.signalCallback)
        service.destroy()
    }

    @Test
    fun implicitStop_stopsService() {
        val service = startAlarmSession()

        // With explicitExit false the service is stopped from outside, which shows as a queued
        // stopped-service intent rather than isStoppedBySelf.
        sessionManager.stopSession(explicitExit = false)

        assertEquals(TrackingService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        service.destroy()
        assertTrue(VerifindSessionManager.ACTION_SESSION_STOPPED in broadcastActions())
        assertFalse(TrackingServiceActionReceiver.ACTION_RESTART_SERVICE in broadcastActions())
    }

    @Test
    fun workManagerStop_cancelsWorker_noCaptureAfter() {
        Conf.Verifind.impl = Impl2WorkMgr()
        val id = newVerifindId()
        sessionManager.startSession(newSessionRef(id))
        waitUntil("first tick posted") {
            simulateLocation()
            postedLists(id) == 1
        }

        sessionManager.stopSession()

        // Every entry for the unique name must be CANCELLED.
        waitUntil("worker cancelled") { uniqueWork("VerifindLocationWorker").all { it.state == WorkInfo.State.CANCELLED } }
        assertTrue(VerifindSessionManager.ACTION_SESSION_STOPPED in broadcastActions())
        // The next update, one interval later, is the worker's own provider's last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        // A distinct latitude after the stop; the count must stay at the single earlier post.
        simulateLocation(6.6, 3.4)
        settle()
        assertEquals(1, postedLists(id))
        assertTrue(sessionManager.getPayloads().isEmpty())
        // Neither the position nor the sensors are read any longer.
        assertEquals(emptyList<Any>(), shadowOf(app.getSystemService(SensorManager::class.java)).listeners)
        assertEquals(emptyList<Any>(), shadowOf(app.getSystemService(LocationManager::class.java)).locationUpdateListeners)
    }

    @Test
    fun serverEndsSession_completes_stopsTracking() {
        // The stub's reply for this id reports the session as over, which drives completion
        // without an explicit call.
        val service = startAlarmSession(ENDED_VERIFIND_ID)

        waitUntil("session completed") { sessionManager.getSessionRef()?.status == VerifindTrackingStatus.COMPLETE }

        assertTrue(VerifindSessionManager.ACTION_SESSION_COMPLETED in broadcastActions())
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        // The start worker's unique work is cancelled too, so a later start cannot bring the
        // service back.
        assertTrue(uniqueWork(VerifindServiceStartWorker.TAG).all { it.state == WorkInfo.State.CANCELLED })
        assertNoCaptureAfterEnd(ENDED_VERIFIND_ID)
        service.destroy()
    }

    @Test
    fun terminate_wipesSession() {
        val id = newVerifindId()
        val service = startAlarmSession(id)
        waitUntil("first tick posted") { postedLists(id) == 1 }

        sessionManager.terminateSession()
        idleMain()

        assertTrue(VerifindSessionManager.ACTION_SESSION_TERMINATED in broadcastActions())
        // Unlike stop, terminate removes the stored session ref altogether.
        assertNull(sessionManager.getSessionRef())
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertNoCaptureAfterEnd(id)
        service.destroy()
    }

    @Test
    fun restartRequests_restartTheService() {
        val service = startAlarmSession()
        // Reports no running services, so the service counts as not running once it is destroyed.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(emptyList())
        // Drains the queued start intents, so the next one read can only come from the restart.
        while (nextStartedService() != null) Unit

        // Destroyed while the session is active: the service asks for a restart, and the
        // restart receiver starts it again.
        service.destroy()
        idleMain()

        // Destroyed while the session is still active, the service sends the restart action, and
        // the receiver queues a new start.
        assertTrue(TrackingServiceActionReceiver.ACTION_RESTART_SERVICE in broadcastActions())
        assertEquals(TrackingService::class.java.name, nextStartedService()?.component?.className)
    }

    @Test
    fun bootCompleted_isHandledByBootReceiver() {
        // An implicit system broadcast; the telemetry names below show that the boot receiver
        // handled it.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The receiver's events reach the stub's telemetry through the network, hence the polling.
        waitUntil("boot events logged") { "action_boot_completed" in sdkEventNames() }
        assertTrue("DeviceBootReceiver.onReceive()" in sdkEventNames())
    }

    @Test
    fun serviceRefusedInBackground_postsNotStartedNotification() {
        Conf.Verifind.impl = Impl1Svc()
        // Marks the session STARTED directly, without startSession, so no worker or service has
        // been queued yet.
        sessionManager.updateSessionRef(newSessionRef().apply { status = VerifindTrackingStatus.STARTED })
        // A context whose startForegroundService throws the exception Android raises when a
        // foreground service may not start from the background. getApplicationContext returns the
        // wrapper itself, so calls made through the application context still hit the override.
        val refusing = object : ContextWrapper(app) {
            override fun startForegroundService(service: Intent): ComponentName? =
                throw ForegroundServiceStartNotAllowedException("startForegroundService() not allowed")
            override fun getApplicationContext(): Context = this
        }

        // get() blocks until the worker's future completes.
        val result = TestListenableWorkerBuilder.from(refusing, VerifindServiceStartWorker::class.java).build().startWork().get()

        // The worker reports success even though the start was refused; the notification is the
        // only sign of it.
        assertTrue(result is ListenableWorker.Result.Success)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java))
            .getNotification(NotificationUtil.SERVICE_NOT_STARTED_NOTIFICATION_ID)
        assertNotNull(notification)
        // The title offers the user a way to resume by tapping.
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE)!!.contains("Tap to resume"))
    }
}
