/*
 * Checks what startSession does under each of the two implementations set through
 * Conf.Verifind.impl, using the session manager and the WorkManager, service and broadcast helpers
 * that TrackingTestBase provides. In both tests the session is saved and ACTION_SESSION_STARTED is
 * broadcast. They differ in what starts the tracking: a periodic starter worker that starts
 * TrackingService, or a location worker.
 */
package com.seldefen.sdk.modules.verifind4d

import androidx.work.WorkInfo
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.data.models.verifind4d.VerifindTrackingStatus
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.modules.verifind4d.impl1_service.TrackingService
import com.seldefen.sdk.modules.verifind4d.impl1_service.VerifindServiceStartWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 1: startSession saves the session, starts the selected implementation, broadcasts STARTED. */
@RunWith(RobolectricTestRunner::class)
class VerifindSessionStartTest : TrackingTestBase() {

    @Test
    fun serviceImplementation_savesSession_startsService_broadcastsStarted() {
        // The implementation is set before startSession, so the session starts under it.
        Conf.Verifind.impl = Impl1Svc()
        val ref = newSessionRef()

        sessionManager.startSession(ref)

        // The !! fails the test at once if nothing was saved.
        val saved = sessionManager.getSessionRef()!!
        assertEquals(ref.verifindId, saved.verifindId)
        assertEquals(VerifindTrackingStatus.STARTED, saved.status)
        assertTrue(sessionManager.hasActiveSession())
        // The periodic starter worker ran its liveness check and started the foreground service.
        assertTrue(uniqueWork(VerifindServiceStartWorker.TAG).any { it.state != WorkInfo.State.CANCELLED })
        assertEquals(TrackingService::class.java.name, nextStartedService()?.component?.className)
        assertTrue(VerifindSessionManager.ACTION_SESSION_STARTED in broadcastActions())
        // The started broadcast carries the app's own package name, so it is delivered only inside
        // this app.
        assertEquals(app.packageName, shadowOf(app).broadcastIntents.last().`package`)
    }

    @Test
    fun workManagerImplementation_startsLocationWorker() {
        Conf.Verifind.impl = Impl2WorkMgr()

        sessionManager.startSession(newSessionRef())

        assertNotNull(sessionManager.getSessionRef())
        // Unlike the service check above, this one polls through waitUntil until WorkManager
        // reports the unique work RUNNING.
        waitUntil("LocationWorker running") { uniqueWork("VerifindLocationWorker").any { it.state == WorkInfo.State.RUNNING } }
        assertTrue(VerifindSessionManager.ACTION_SESSION_STARTED in broadcastActions())
    }
}
