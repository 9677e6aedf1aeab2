/*
 * Checks the permission guards on a run opened on the business_profile form. A guard's wrap shows
 * a notice dialog, its button sends a permission request, and request answers that request through
 * onRequestPermissionsResult as the system would. A counter shows whether the wrapped action ran
 * exactly once, both after a grant at the prompt and after a refusal sent the user to settings.
 * Turning settings down ends the SDK with E_PERMISSION.
 */
package com.seldefen.sdk.ui

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.TextView
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.models.ErrorCode
import com.seldefen.sdk.core.models.ErrorResult
import com.seldefen.sdk.modules.collection.ProductFieldsFragment
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.ui.dialog.ErrorDialog
import com.seldefen.sdk.ui.permissions.guards.BasicLocationPermissionGuard
import com.seldefen.sdk.ui.permissions.guards.CameraPermissionsGuard
import com.seldefen.sdk.ui.permissions.ui.BasePermissionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 3: a permission screen's notice, the request, the settings dialog on refusal, the granted action once. */
@RunWith(RobolectricTestRunner::class)
class PermissionScreensTest {

    /**
     * Waits only for the form fragment, not for its view.
     */
    private fun startSdk(): SdkRun {
        val run = SdkRun(SeldeFenParams().clientId("sf_test_client_001").collection("business_profile"))
        run.waitUntil("the product form") { run.page() is ProductFieldsFragment }
        return run
    }

    /** The screen's notice, then a tap on its button, answered by the system as given. */
    private fun request(run: SdkRun, tag: String, title: String, grant: Boolean) {
        run.waitUntil("the $tag notice") { run.dialog(tag) != null }
        val screen = run.dialog(tag)!!.requireView()
        // The notice's title names the permission being asked for.
        assertEquals(title, screen.findViewById<TextView>(R.id.permissionNoticeTitle).text)
        screen.findViewById<android.view.View>(R.id.ctaButton).performClick()
        SdkRun.idle()
        // The shadow records the request the button made, so the answer reuses its request code
        // and permission names.
        val asked = shadowOf(run.sdk).lastRequestedPermission
        // Granting on the application shadow makes later permission checks agree with the answer
        // delivered below.
        if (grant) shadowOf(run.sdk.application).grantPermissions(*asked.requestedPermissions)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Gives one result per requested permission, all with the same answer.
        run.sdk.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { answer })
    }

    @Test
    fun grantedAtThePromptRunsTheActionOnce() {
        val run = startSdk()
        var runs = 0
        CameraPermissionsGuard(run.sdk).wrap { runs++ }
        run.waitUntil("the camera notice") { run.dialog("CameraPermissionFragment") != null }
        // The prompt covers the screen: it pauses, and resumes once the user answers.
        run.controller.pause()
        request(run, "CameraPermissionFragment", "Device Camera, File and Media", grant = true)
        run.controller.resume()
        run.waitUntil("the notice to close") { run.dialog("CameraPermissionFragment") == null }
        // The action ran once after the grant and did not run again on resume.
        assertEquals(1, runs)
        // Granted already: the guard runs the action at once.
        CameraPermissionsGuard(run.sdk).wrap { runs++ }
        assertEquals(2, runs)
    }

    @Test
    fun refusedForGoodOffersSettingsThenRunsOnceGranted() {
        val run = startSdk()
        var runs = 0
        BasicLocationPermissionGuard(run.sdk).wrap { runs++ }
        // The answer is a denial with no grant on the application, so the guard offers settings
        // instead.
        request(run, "LocationPermissionFragment", "Device Location (In-App)", grant = false)
        run.waitUntil("the settings dialog") { run.dialog(ErrorDialog.TAG) != null }
        val dialog = run.dialog(ErrorDialog.TAG)!!.requireView()
        assertEquals("Go to Settings", dialog.findViewById<TextView>(R.id.acceptButton).text)
        dialog.findViewById<android.view.View>(R.id.acceptButton).performClick()
        SdkRun.idle()
        // Go to Settings opens the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(run.sdk).nextStartedActivity.action)

        // Granted in the app settings; back in the SDK the notice closes and the action runs.
        shadowOf(run.sdk.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Coming back from settings: this resume lets the guard see the grant and close its
        // notice.
        run.controller.pause().resume()
        run.waitUntil("the notice to close") { run.dialog("LocationPermissionFragment") == null }
        // A second resume must not run the action again, so the count stays at one.
        run.controller.pause().resume()
        SdkRun.idle()
        assertEquals(1, runs)
    }

    @Test
    fun refusalCancelledEndsWithPermissionError() {
        val run = startSdk()
        // The action throws if it ever runs, so reaching a result also shows that it never ran.
        BasicLocationPermissionGuard(run.sdk).wrap { error("not granted") }
        request(run, "LocationPermissionFragment", "Device Location (In-App)", grant = false)
        run.waitUntil("the settings dialog") { run.dialog(ErrorDialog.TAG) != null }
        // The other button turns settings down and ends the SDK.
        run.dialog(ErrorDialog.TAG)!!.requireView().findViewById<android.view.View>(R.id.otherButton).performClick()
        val result = run.result() as ErrorResult
        assertEquals(ErrorCode.E_PERMISSION, result.code)
        // The message names the permission that was refused.
        assertTrue(result.message.contains("Location"))
    }
}
