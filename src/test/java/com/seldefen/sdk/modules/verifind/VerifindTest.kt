/*
 * Runs the verifind flow under Robolectric from the product form through the location check and
 * the three photos to the SDK's result. The helpers build the path in stages. startAtForm grants
 * permissions, starts SdkRun, fills the address fields and places the device at IKEJA. startAtMap
 * submits the form and waits for the map. takeThePhotos walks the selfie, building and environment
 * pages. Dialogs are found by tag in the page's childFragmentManager, and server state is read
 * back from the stub's verifind and tracking endpoints. The global Conf.seldeFenBaseUrl is pointed
 * at a dead port to make one request fail, then restored.
 */
package com.seldefen.sdk.modules.verifind

import android.Manifest
import android.app.Application
import android.content.ContentValues
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.models.ErrorResult
import com.seldefen.sdk.core.models.SuccessResult
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.seldefen.sdk.data.models.verifind4d.VerifindTrackingStatus
import com.seldefen.sdk.modules.collection.ProductFieldsFragment
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.modules.verifind4d.ui.Verifind4dStatusFragment
import com.seldefen.sdk.modules.verifind.ui.location.UpdateLocationFragment
import com.seldefen.sdk.modules.verifind.ui.photos.BackgroundImageFragment
import com.seldefen.sdk.modules.verifind.ui.photos.EnvironmentFragment
import com.seldefen.sdk.modules.verifind.ui.photos.SelfieFragment
import com.seldefen.sdk.modules.verifind.ui.photos.PhotoPathAlertCallback
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.testing.Stubs
import com.seldefen.sdk.ui.permissions.ui.CameraPermissionFragment
import com.seldefen.sdk.views.v2.BaseTextInputFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.URL

/**
 * Verifind (address verification), started as a host starts the SDK: SeldeFenButton ->
 * SeldeFenActivity (product verifind, stub client sf_test_client_001, pinRadius 100 m) -> the
 * product form -> the location check -> the three photos -> the result. The device location comes
 * from Robolectric's LocationManager.
 */
@RunWith(RobolectricTestRunner::class)
class VerifindTest {

    /**
     * A getter, so the current Robolectric application is used in each test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun locationCheck_movedPinIsSentFirst_outsideOffersTryAgainAndExit_failedRequestIsRetried() {
        val run = startAtMap(LOCATION)
        val map = run.updateLocation()
        // The stub answers before the "Locating the address..." loader is drawn: no loader stays over the map.
        assertNull(run.dialog("LoaderDialog"))
        // The map opens at the address location passed in its arguments, here IKEJA.
        assertEquals(IKEJA.latitude, map.requireArguments().getDouble("LATITUDE_REQUEST"), 1e-9)
        assertTrue(map.requireView().findViewById<View>(R.id.noteLocationMarker).isShown)

        // Moving the pin ~5.5 km north: the new coordinates are stored first, then the device (at the
        // LGA's location) is compared with them by distance: outside the 100 m radius.
        googleMap(map).animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(LatLng(6.65, 3.3515)).zoom(17f).build()))
        // Idles so the camera move is handled and the pin takes the new target before continuing.
        SdkRun.idle()
        map.requireView().findViewById<Button>(R.id.continueBtn).performClick()
        val notThere = run.childDialog(map, "ErrorDialog")
        run.waitUntil("the not-at-address texts") {
            SdkRun.visibleTexts(notThere.dialog).containsAll(listOf("You are not at the address", "[Exit]", "[Try Again]"))
        }
        val stored = stored(map)
        assertEquals(6.65, stored.getAsJsonObject("location")["latitude"].asDouble, 1e-9)
        // The record keeps both the moved pin (latitude) and the original location
        // (initialLatitude).
        assertEquals(IKEJA.latitude, stored.getAsJsonObject("location")["initialLatitude"].asDouble, 1e-9)
        // The pin moved from latitude 6.6018 to 6.65 on the same longitude, 0.0482 degrees or
        // about 5360 m, far beyond 100 m; the tolerance is 5 m.
        assertEquals(5360.0, stored["deviceLocationDistance"].asDouble, 5.0)

        // Try Again; then the compare fails (no network): Retry, with the network back, sends it again.
        notThere.requireView().findViewById<Button>(R.id.otherButton).performClick()
        // Nothing listens on port 1 of the loopback address, so the next request fails and the
        // failure dialog opens.
        Conf.seldeFenBaseUrl = "http://127.0.0.1:1"
        map.requireView().findViewById<Button>(R.id.continueBtn).performClick()
        val failed = run.childDialog(map, "RequestFailedDialog")
        // Restored before Retry, so the retried request reaches the stub.
        Conf.seldeFenBaseUrl = Stubs.default.baseUrl
        failed.requireView().findViewById<Button>(R.id.retryButton).performClick()
        // The retried check again says the device is not at the address; acceptButton is Exit,
        // which ends the SDK with an ErrorResult carrying the dialog's title.
        run.childDialog(map, "ErrorDialog").requireView().findViewById<Button>(R.id.acceptButton).performClick()

        val result = run.result() as ErrorResult
        assertEquals("You are not at the address", result.message)
    }

    @Test
    fun photos_selfieBuildingEnvironment_takenRetakenProcessedAndSubmitted_endWithSuccess() {
        // Camera permission is granted up front, so the selfie page follows the confirmation
        // directly.
        val run = startAtMap(LOCATION, Manifest.permission.CAMERA)
        val map = run.updateLocation()
        val requestId = map.requireArguments().getLong("VERIFIND_REQUEST_ID")
        map.requireView().findViewById<Button>(R.id.continueBtn).performClick()
        // The device is at IKEJA and the pin was not moved, so the check passes and the
        // confirmation dialog opens.
        val confirmed = run.childDialog(map, "CONFIRMED_DIALOG")
        run.waitUntil("the confirmed texts") { SdkRun.visibleTexts(confirmed.dialog).contains("Location Confirmed") }
        confirmed.requireView().findViewById<Button>(R.id.confirmedButton).performClick()

        val environment = takeThePhotos(run, retakeSelfie = true)

        val result = run.result() as SuccessResult
        assertEquals("verifind", result.data!!.productCode)
        assertEquals("cust-vf", result.data!!.customerReference)
        // The verification id in the result is the verifind request id the map was opened with.
        assertEquals(requestId, result.data!!.verification!!.id)
        val stored = JsonParser.parseString(URL("${Stubs.default.baseUrl}/stub/verifind/$requestId").readText()).asJsonObject
        assertEquals("submitted", stored.getAsJsonObject("status")["status"].asString)
        // Each photo kind has a positive id in the stub record, so all three were uploaded.
        listOf("selfie", "building", "environment").forEach { assertTrue(stored.getAsJsonObject("photos")[it].asInt > 0) }
        // Each photo was processed in place (upright, re-compressed) and keeps the device location.
        val args = environment.requireArguments()
        // The page arguments hold plain file paths, which ExifInterface opens directly.
        listOf(args.getString("VERIFIND_SELFIE_URI")!!, args.getString("VERIFIND_BUILDING_URI")!!).forEach {
            val exif = ExifInterface(it)
            assertEquals(ExifInterface.ORIENTATION_NORMAL, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
            // EXIF stores coordinates as rational degrees, minutes and seconds, so the comparison
            // allows 1e-4.
            assertEquals(IKEJA.latitude, exif.latLong!![0], 1e-4)
            assertEquals(IKEJA.longitude, exif.latLong!![1], 1e-4)
        }
    }

    @Test
    fun photos_verifind4d_handOnToTheTrackingSession() {
        // A test WorkManager running work synchronously on the calling thread is installed before
        // the flow starts.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // verifind_4d also needs background location, activity recognition and notification
        // permissions, granted here with the location ones.
        val run = startAtMap(LOCATION, Manifest.permission.CAMERA, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS, product = "verifind_4d")
        val map = run.updateLocation()
        val requestId = map.requireArguments().getLong("VERIFIND_REQUEST_ID")
        map.requireView().findViewById<Button>(R.id.continueBtn).performClick()
        run.childDialog(map, "CONFIRMED_DIALOG").requireView().findViewById<Button>(R.id.confirmedButton).performClick()
        takeThePhotos(run)

        run.waitUntil("the tracking status") { run.sdk.supportFragmentManager.findFragmentByTag("Verifind4dStatusFragment") is Verifind4dStatusFragment }
        // A new VerifindSessionManager reads the session that the flow stored.
        val sessionManager = VerifindSessionManager(app)
        val session = sessionManager.getSessionRef()!!
        assertEquals(requestId, session.verifindId)
        assertEquals(VerifindTrackingStatus.STARTED, session.status)
        // About a day (86400 s), within 5 s.
        assertEquals(86400.0, session.trackingDurationInSeconds.toDouble(), 5.0)
        assertEquals(60, session.spotCheckIntervalInMinutes)
        val tracking = JsonParser.parseString(URL("${Stubs.default.baseUrl}/stub/tracking/$requestId").readText()).asJsonObject
        assertTrue(tracking["isSessionActive"].asBoolean)
        // Ends the session so it does not carry into other tests.
        sessionManager.terminateSession()
    }

    @Test
    fun refusals_withoutLocationTheScreenExits_withoutCameraThePermissionScreenComesFirst() {
        // Location permission withdrawn after the start: the location screen ends the SDK.
        val run = startAtForm(LOCATION)
        // Permissions are withdrawn after the form was filled and the device placed, just before
        // continuing.
        shadowOf(app).denyPermissions(*LOCATION)
        run.page()!!.requireView().findViewById<Button>(R.id.continueBtn).performClick()
        assertEquals("Insufficient permissions (Location)", (run.result() as ErrorResult).message)

        // No camera permission: confirming the location shows the camera permission screen, and the
        // selfie follows once it is granted.
        val run2 = startAtMap(LOCATION)
        val map = run2.updateLocation()
        map.requireView().findViewById<Button>(R.id.continueBtn).performClick()
        run2.childDialog(map, "CONFIRMED_DIALOG").requireView().findViewById<Button>(R.id.confirmedButton).performClick()
        run2.waitUntil("the camera permission screen") { run2.sdk.supportFragmentManager.findFragmentByTag("CameraPermissionFragment") is CameraPermissionFragment }
        // The camera permission screen is shown by tag while the current page stays the location
        // screen.
        assertTrue(run2.page() is UpdateLocationFragment)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Pausing and resuming lets the permission screen see the newly granted camera permission.
        run2.controller.pause().resume()
        run2.awaitPage<SelfieFragment>()
    }

    @Test
    fun photoPathAlertCallback_alertsTheSavedFilePath() {
        // The form serves only as lifecycle owner and host fragment; no location check runs here.
        val run = startAtForm(LOCATION)
        val form = run.awaitPage<ProductFieldsFragment>()
        val capture = ImageCapture.Builder().build()
        // Binds the capture use case to the form's view lifecycle on the back camera.
        ProcessCameraProvider.getInstance(app).get().bindToLifecycle(form.viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, capture)
        // The picture is written to MediaStore's external images, so the saved location is a
        // content Uri.
        val options = ImageCapture.OutputFileOptions.Builder(app.contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues()).build()

        // The callback runs on the main executor; the idle below lets it finish and show its
        // alert.
        capture.takePicture(options, ContextCompat.getMainExecutor(app), PhotoPathAlertCallback(form))
        SdkRun.idle()

        val alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("File path", alert.title)
        // The alert shows the path of the saved content Uri.
        assertTrue(alert.message.toString().startsWith("/external/images/media/"))
    }

    // ------------------------------------------------------------------ helpers

    /** The SDK started for verifind (or with the given params), its form filled with an address in Ikeja (Lagos). */
    internal fun startAtForm(permissions: Array<String>, vararg more: String, product: String = "verifind", params: SeldeFenParams? = null): SdkRun {
        // Granted before SdkRun starts, so the SDK finds them at launch.
        shadowOf(app).grantPermissions(*permissions, *more)
        // Explicit params replace the defaults entirely, including product and customer reference.
        val run = SdkRun(params ?: SeldeFenParams().clientId("sf_test_client_001").collection(product).customerReference("cust-vf"))
        val form = run.awaitPage<ProductFieldsFragment>()
        run.waitUntil("the form's fields") { form.props.fieldViewsMap.isNotEmpty() }
        // Fetches and casts the view anew on each call.
        val field = { code: String -> form.props.fieldViewsMap[code] as BaseTextInputFieldView }
        field("address").setInputValue("12 Allen Avenue")
        field("stateName").setInputValue("Lagos")
        run.waitUntil("the LGA options") { (field("lgaName").editText as AutoCompleteTextView).adapter?.count == 3 }
        field("lgaName").setInputValue("Ikeja")
        // The device is placed at IKEJA only after the fields are filled.
        device(IKEJA)
        return run
    }

    /** The form submitted: the verifind request is created and the map opens at the address. */
    internal fun startAtMap(permissions: Array<String>, vararg more: String, product: String = "verifind", params: SeldeFenParams? = null): SdkRun {
        val run = startAtForm(permissions, *more, product = product, params = params)
        run.page()!!.requireView().findViewById<Button>(R.id.continueBtn).performClick()
        // The continue button becomes enabled once the map has loaded, which is the signal to wait
        // for.
        run.waitUntil("the map to load") { (run.page() as? UpdateLocationFragment)?.view?.findViewById<View>(R.id.continueBtn)?.isEnabled == true }
        return run
    }

    internal fun device(at: LatLng) {
        // A GPS fix with 5 m accuracy, stamped with the current wall-clock and elapsed-realtime
        // times.
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = at.latitude
            longitude = at.longitude
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        val lm = app.getSystemService(LocationManager::class.java)
        // The provider is enabled before the fix is simulated.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(location)
        SdkRun.idle()
    }

    internal fun SdkRun.updateLocation(): UpdateLocationFragment = awaitPage()

    internal inline fun <reified T : Fragment> SdkRun.awaitPage(): T {
        // Waits for both the page type and its view, since the fragment can be current before its
        // view exists.
        waitUntil("page ${T::class.java.simpleName}") { page() is T && page()!!.view != null }
        return page() as T
    }

    internal fun SdkRun.childDialog(parent: Fragment, tag: String): DialogFragment {
        // Returns the dialog only once it is actually showing.
        waitUntil("dialog $tag") { (parent.childFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
        return parent.childFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    private fun googleMap(map: UpdateLocationFragment): GoogleMap {
        var googleMap: GoogleMap? = null
        (map.childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment).getMapAsync { googleMap = it }
        SdkRun.idle()
        return googleMap!!
    }

    private fun stored(map: UpdateLocationFragment): JsonObject {
        val id = map.requireArguments().getLong("VERIFIND_REQUEST_ID")
        return JsonParser.parseString(URL("${Stubs.default.baseUrl}/stub/verifind/$id").readText()).asJsonObject
    }

    /** Selfie, building and environment photos, each taken and submitted; gives the environment page. */
    internal fun takeThePhotos(run: SdkRun, retakeSelfie: Boolean = false): EnvironmentFragment {
        val selfie = run.awaitPage<SelfieFragment>()
        takePhoto(run, selfie)
        // After a retake the submit button stays hidden until the new photo is taken.
        if (retakeSelfie) {
            click(selfie, R.id.reTakePhotoBtn)
            assertFalse(selfie.requireView().findViewById<View>(R.id.submit_btn).isShown)
            takePhoto(run, selfie)
        }
        click(selfie, R.id.submit_btn)
        val building = run.awaitPage<BackgroundImageFragment>()
        takePhoto(run, building)
        click(building, R.id.submit_btn)
        val environment = run.awaitPage<EnvironmentFragment>()
        takePhoto(run, environment)
        click(environment, R.id.submit_btn)
        return environment
    }

    internal fun takePhoto(run: SdkRun, page: Fragment) {
        click(page, R.id.takePhotoBtn)
        // The submit button appearing marks the photo as taken.
        run.waitUntil("the photo of ${page.javaClass.simpleName}") { page.requireView().findViewById<View>(R.id.submit_btn).isShown }
    }

    internal fun click(page: Fragment, id: Int) {
        page.requireView().findViewById<View>(id).performClick()
        // Idles so the click's posted work runs before the next step.
        SdkRun.idle()
    }

    companion object {
        /**
         * IKEJA is both the device position and the map's starting point; LOCATION holds the fine
         * and coarse permissions.
         */
        internal val IKEJA = LatLng(6.6018, 3.3515)
        internal val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
