/*
 * Runs the tracking start and the status screen through the SDK's activity, driven by SdkRun
 * against the stub backend with the loop-service implementation. startSdk waits for the product
 * form before each test. grantAt answers one permission notice: it waits for the dialog, pauses
 * the activity, taps the call-to-action and grants whatever was requested. It then delivers the
 * result, resumes and waits for the dialog to close. The tests follow the three-notice guard to a
 * started session, the status screen's countdown and completion, and an early close.
 */
package com.seldefen.sdk.modules.verifind4d

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.models.SuccessResult
import com.seldefen.sdk.data.models.verifind4d.VerifindTrackingStatus
import com.seldefen.sdk.modules.collection.ProductFieldsFragment
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.modules.verifind4d.impl1_service.TrackingService
import com.seldefen.sdk.modules.verifind4d.ui.Verifind4dStatusFragment
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.testing.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 1 and 4 from the SDK's screen: the start through the permission guard, and the status screen. */
@RunWith(RobolectricTestRunner::class)
class TrackingFromActivityTest : TrackingTestBase() {

    /**
     * Assigned in startSdk before each test.
     */
    private lateinit var run: SdkRun

    @Before
    fun startSdk() {
        Conf.Verifind.impl = Impl1Svc()
        // The client id and customer reference match the ones seeded by TrackingTestBase, so the
        // result's customerReference is cust-v4d.
        run = SdkRun(SeldeFenParams().clientId("sf_test_client_001").customerReference("cust-v4d").collection("verifind_4d"), stub)
        run.waitUntil("the product form") { run.page() is ProductFieldsFragment }
    }

    /**
     * The dialog with that tag, cast to the status screen, or null while it is not shown.
     */
    private fun status(): Verifind4dStatusFragment? = run.dialog("Verifind4dStatusFragment") as Verifind4dStatusFragment?

    /** A permission screen's button tapped, the system prompt answered with a grant. */
    private fun grantAt(tag: String) {
        run.waitUntil("the $tag notice") { run.dialog(tag) != null }
        // Pausing while the permission prompt is up, and resuming after the answer, follows the
        // lifecycle the activity sees around a system prompt.
        run.controller.pause()
        run.dialog(tag)!!.requireView().findViewById<View>(com.seldefen.sdk.R.id.ctaButton).performClick()
        SdkRun.idle()
        // Robolectric records the request made by the tap; its code and permission list are echoed
        // back below.
        val asked = shadowOf(run.sdk).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // One PERMISSION_GRANTED per requested permission, the same length as the request.
        run.sdk.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        run.controller.resume()
        run.waitUntil("the $tag notice to close") { run.dialog(tag) == null }
    }

    @Test
    fun startThroughPermissionGuard_startsSession_broadcastsStarted() {
        // Denied at the start, so each of the three notices appears in turn.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION)
        val ref = newSessionRef()

        run.sdk.startVerifind4dTracking(ref)
        grantAt("LocationPermissionFragment")
        grantAt("BgLocationPermissionFragment")
        // After two of the three grants no session is stored yet; the start waits for the whole
        // guard.
        assertTrue(sessionManager.getSessionRef() == null)
        grantAt("ActivityRecognitionPermissionFragment")

        run.waitUntil("the status screen") { status() != null }
        val saved = sessionManager.getSessionRef()!!
        assertEquals(ref.verifindId, saved.verifindId)
        assertEquals(VerifindTrackingStatus.STARTED, saved.status)
        assertTrue(VerifindSessionManager.ACTION_SESSION_STARTED in broadcastActions())
        // The session start queues the tracking service.
        assertEquals(TrackingService::class.java.name, nextStartedService()?.component?.className)
    }

    @Test
    fun statusScreen_countsDown_showsCompleteFromBroadcast_closeReturnsSuccess() {
        // Three seconds, so the countdown runs out within the 10-second wait below.
        run.sdk.startVerifind4dTracking(newSessionRef(durationSeconds = 3))
        run.waitUntil("the status screen") { status() != null }
        val binding = status()!!.binding
        assertTrue(binding.verificationInProgressPanel.isShown)

        // The notice counts down each second; at 0 it gives way to the progress indicator.
        val notices = mutableListOf<String>()
        // Polls for up to 10,000 ms, recording the notice text on each pass. takeIf returns null
        // until the progress indicator shows, which keeps await polling.
        await(10_000) {
            notices += binding.tvGpsNotice.text.toString()
            binding.statusProgressIndicator.isShown.takeIf { it }
        }
        // The first text shows 1 to 3 seconds left; the optional s also matches the singular form.
        assertTrue(notices.first(), notices.first().matches(Regex(".*Time remaining: [1-3] seconds?")))
        // At least two distinct texts, so the notice changed while counting down.
        assertTrue(notices.distinct().toString(), notices.distinct().size >= 2)
        assertEquals(View.GONE, binding.tvGpsNotice.visibility)
        assertTrue(VerifindSessionManager.ACTION_SESSION_COUNTDOWN_EXHAUSTED in broadcastActions())

        // The countdown no longer refreshes the panels: the COMPLETED broadcast does.
        sessionManager.completeSession()
        run.waitUntil("the complete panel") { binding.verificationCompletePanel.isShown }
        assertEquals(View.GONE, binding.verificationInProgressPanel.visibility)

        binding.closeButton.performClick()
        assertEquals("Verifind 4D verification complete", (run.result() as SuccessResult).message)
    }

    @Test
    fun statusScreen_closeWhileInProgress_returnsSessionInProgress() {
        run.sdk.startVerifind4dTracking(newSessionRef())
        run.waitUntil("the status screen") { status() != null }
        // The default 3600-second duration reads as one hour.
        assertTrue(status()!!.binding.tvGpsNotice.text.endsWith("Time remaining: 1 hour"))

        status()!!.binding.closeButton.performClick()
        val result = run.result() as SuccessResult
        // Closing before completion still gives a SuccessResult, with a message saying the session
        // is in progress.
        assertEquals("Verifind 4D session in progress", result.message)
        assertEquals("cust-v4d", result.data?.customerReference)
        assertEquals("verifind_4d", result.data?.productCode)
    }
}
