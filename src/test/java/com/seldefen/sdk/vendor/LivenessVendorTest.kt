/*
 * Robolectric tests that take the SDK from the host's start through its liveness instruction pages
 * to the FaceTec session, all against one shared stub whose first client's key text is given an
 * expiry line. Each test builds a run from SDK params and that stub, waits for the instruction
 * dialog, and then either clicks its buttons or hands made-up scan results straight to the
 * activity's vendorSessionListener, since a real session stops at the licence check. Results are
 * checked on the run's result, on FaceTec's status, on logs and toasts, and on what the stub
 * stored, read back through its /stub endpoints. Because the lazy stub lives for the whole JVM,
 * stored verifications are told apart by customer reference.
 */
package com.seldefen.sdk.vendor

import android.view.View
import android.widget.TextView
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecIDScanResultCallback
import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSDKStatus
import com.google.gson.JsonParser
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.backend.BackendApi
import com.seldefen.sdk.core.models.ErrorCode
import com.seldefen.sdk.core.models.ErrorResult
import com.seldefen.sdk.core.models.SuccessResult
import com.seldefen.sdk.modules.collection.ProductFieldsFragment
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.testing.Stubs
import com.seldefen.sdk.ui.dialog.ErrorDialog
import com.seldefen.sdk.ui.dialog.LoaderDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.Base64

/** Issue 8: the vendor-dependent products, from the host's start up to the FaceTec licence check. */
@RunWith(RobolectricTestRunner::class)
class LivenessVendorTest {

    /**
     * The text the host gets, and the toast shows, when the vendor session can't start; the tests
     * compare whole ErrorResult values built from it.
     */
    private val initError = "Process initialization error. Pls try again later."

    companion object {
        /** The stub, its client's key text given an expiry line as FaceTec key texts carry one (still no key). */
        val stub by lazy {
            // The path is relative to the working directory, so the tests must run from the folder
            // that holds stubs/. The clients array is changed here before Stubs.withData receives
            // it.
            val clients = JsonParser.parseString(File("stubs/backend/stub-data.json").readText()).asJsonObject.getAsJsonArray("clients")
            // The expiry value set here is the one the licence-check test later waits for as
            // facetecKeyExpiryDate in the linkup telemetry.
            clients[0].asJsonObject.getAsJsonObject("faceTecCredentials")
                .addProperty("productionKeyText", "appId = *\nexpiryDate = 2027-06-30\nkey = stub-not-a-key")
            Stubs.withData("clients" to clients)
        }

        /**
         * Plain base64, so the stub can decode it. The stored faceScan must equal this string, and
         * the blob the stub derives from its bytes must reach the callback.
         */
        val FACE_SCAN: String = Base64.getEncoder().encodeToString("face scan of ref".toByteArray())

        /** A face scan as FaceTec's session hands it on once past the licence check. */
        fun faceScan(scan: String? = FACE_SCAN) = FaceTecSessionResult("session-1", scan, arrayOf("audit"), arrayOf("low-audit"))

        /**
         * Reads every stored verification and keeps those with this customerReference. Since the
         * stub outlives each test, every test that checks storage uses its own reference, so
         * single() and isEmpty() only see that test's data.
         */
        fun storedVerifications(reference: String) = JsonParser.parseString(URL("${stub.baseUrl}/stub/verifications").readText())
            .asJsonArray.map { it.asJsonObject }.filter { it["customerReference"].asString == reference }
    }

    /** What FaceTec's screen is told once the scan is answered. */
    class FaceCallback : FaceTecFaceScanResultCallback() {
        /**
         * Stays null until proceedToNextStep is called; the ID-scan test polls on it to know the
         * face scan was answered.
         */
        var blob: String? = null
        var cancelled = false
        override fun proceedToNextStep(scanResultBlob: String) { blob = scanResultBlob }
        override fun cancel() { cancelled = true }
    }

    /**
     * The default reference is shared, so it only suits tests that never read stored
     * verifications.
     */
    private fun run(code: String, reference: String = "ref-liveness-1") =
        SdkRun(SeldeFenParams().clientId("sf_test_client_001").collection(code).customerReference(reference), stub)

    /** At the instructions: behind the licence check, a test hands the scans to the listener the activity gives the session. */
    private fun atInstructions(code: String, reference: String) =
        run(code, reference).also { it.waitUntil("the instructions") { it.instructions() != null } }

    /**
     * Null while the instructions fragment isn't shown; the business_profile case relies on this.
     */
    private fun SdkRun.instructions(): View? = dialog("LivenessInstructionFragment")?.view

    private fun SdkRun.click(id: Int) {
        // Fails fast: !! throws if the instructions are gone, and requireViewById throws if this
        // page lacks the id.
        instructions()!!.requireViewById<View>(id).performClick()
        // Idles after the click so the next read sees its effects.
        SdkRun.idle()
    }

    private fun SdkRun.pageTitle() = instructions()!!.requireViewById<TextView>(R.id.title).text.toString()

    @Test
    fun instructionPagesMoveAndBackOrCloseCancel() {
        val run = run("liveness")
        run.waitUntil("the instructions") { run.instructions() != null }
        run.click(R.id.pageNext)
        assertEquals("Ensure Good Lighting", run.pageTitle())
        // Page one is "Position Your Face Correctly"; one pageNext gives page two with
        // positionText "2".
        assertEquals("2", run.instructions()!!.requireViewById<TextView>(R.id.positionText).text.toString())
        run.click(R.id.pageBack)
        // The second back is pressed on page one and the instructions stay open, as pageTitle
        // below still finds them.
        run.click(R.id.pageBack)
        assertEquals("Position Your Face Correctly", run.pageTitle())
        // Both backButton and, in the second run, closeBtn end the run with E_USER_CANCELED.
        run.click(R.id.backButton)
        assertEquals(ErrorCode.E_USER_CANCELED, (run.result() as ErrorResult).code)

        val closed = run("liveness")
        closed.waitUntil("the instructions") { closed.instructions() != null }
        closed.click(R.id.closeBtn)
        assertEquals(ErrorCode.E_USER_CANCELED, (closed.result() as ErrorResult).code)
    }

    @Test
    fun aRotationRecreatesTheInstructionsAndTheLoader_whichHideStillCloses() {
        val run = atInstructions("liveness", "ref-liveness-rotate")
        // The loader is shown directly on the activity's fragment manager, so no backend call is
        // needed to get one.
        LoaderDialog.show("Checking your details", run.sdk.supportFragmentManager)
        run.waitUntil("the loader") { run.dialog("LoaderDialog") != null }
        // Recreating the activity stands for a rotation: the loader must come back with the same
        // message, and dismissLoading on the new activity must still close it.
        run.controller.recreate()
        run.waitUntil("the recreated loader") { run.dialog("LoaderDialog") != null }
        assertEquals("Checking your details", run.dialog("LoaderDialog")!!.requireView().findViewById<TextView>(R.id.message).text)
        run.sdk.dismissLoading()
        run.waitUntil("the loader to close") { run.dialog("LoaderDialog") == null }
    }

    @Test
    fun vendorSessionStopsAtTheLicenceCheckAndEndsOnItsFailurePath() {
        // Debug logs are needed for the public-key assertion below. Conf is shared state, so the
        // finally block puts the flag back even when an assertion fails.
        Conf.preventDebugLogsInReleaseVariant = false // the session logs the public key it got
        try {
            val run = run("liveness")
            run.waitUntil("the instructions") { run.instructions() != null }
            // With the stub's key text FaceTec refuses the licence, which gives KEY_NOT_ACCEPTED,
            // the initError toast and the same text as the run's result.
            run.click(R.id.startCaptureBtn)
            val result = run.result() as ErrorResult

            assertTrue(ShadowLog.getLogs().any { it.msg == "---> publicEncryptionKey: stub-public-face-scan-encryption-text-acme-not-a-key" })
            assertEquals(FaceTecSDKStatus.KEY_NOT_ACCEPTED, FaceTecSDK.getStatus(run.sdk))
            assertEquals(initError, ShadowToast.getTextOfLatestToast())
            assertEquals(ErrorResult(initError), result)
            // Telemetry goes to the backend URL BackendApi read first in this JVM.
            val linkups = { JsonParser.parseString(URL(BackendApi.baseUrl + "/stub/telemetry/linkup").readText()).asJsonArray }
            // The linkup post arrives asynchronously, so the test polls until an entry carries the
            // expiry value set on the stub's key text.
            run.waitUntil("the linkup") { linkups().any { it.asJsonObject["facetecKeyExpiryDate"].asString == "2027-06-30" } }
            // Takes the last matching entry, because earlier tests in the same JVM may have posted
            // linkups too. Its facetecVersion must equal the linked SDK's version.
            assertEquals(FaceTecSDK.version(), linkups().last { it.asJsonObject["facetecKeyExpiryDate"].asString == "2027-06-30" }
                .asJsonObject["facetecVersion"].asString)
        } finally {
            Conf.preventDebugLogsInReleaseVariant = true
        }
    }

    @Test
    fun vendorProductsReachTheVendorSessionOthersDoNot() {
        // Each of these five products must reach the session and fail at the licence check with
        // the same result. business_profile instead reaches ProductFieldsFragment and never shows
        // the instructions.
        for (code in listOf("liveness", "face_verification", "authentication", "ocr", "liveness_ocr")) {
            val run = run(code)
            run.waitUntil("the instructions for $code") { run.instructions() != null }
            run.click(R.id.startCaptureBtn)
            assertEquals(code, ErrorResult(initError), run.result())
        }
        val other = run("business_profile")
        other.waitUntil("the product form") { other.page() is ProductFieldsFragment }
        assertNull(other.instructions())
    }

    @Test
    fun faceScanIsEnrolled_itsBlobCompletesFaceTec_andTheHostGetsTheAnswer() {
        val run = atInstructions("liveness", "ref-liveness-2")
        val callback = FaceCallback()
        // Passes the licence check by calling the listener directly with a session result, as
        // FaceTec would after a real scan.
        run.sdk.vendorSessionListener!!.onFacetecSessionResult(faceScan(), callback)
        val result = run.result() as SuccessResult

        val stored = storedVerifications("ref-liveness-2").single()
        assertEquals(FACE_SCAN, stored["data"].asJsonObject["faceScan"].asString)
        // The stub stores the blob it derived from the scan bytes, and that same blob must be what
        // FaceTec's callback got.
        assertEquals(stored["scanResultBlob"].asString, callback.blob)
        assertEquals(stored["id"].asLong, result.data!!.verification!!.id)
        assertEquals("liveness", result.data!!.productCode)

        // A scan the backend can't read: FaceTec's callback is cancelled, the error shown, then the end.
        val refused = atInstructions("liveness", "ref-liveness-3")
        val refusedCallback = FaceCallback()
        // "not a scan!" holds characters outside the base64 alphabet, so the stub's decode fails
        // and it answers 400 "The scan could not be read".
        refused.sdk.vendorSessionListener!!.onFacetecSessionResult(faceScan("not a scan!"), refusedCallback)
        refused.waitUntil("the error dialog") { refused.dialog(ErrorDialog.TAG) != null }
        // The callback is cancelled before the user dismisses the error dialog; the run's result
        // only comes once acceptButton is clicked.
        assertTrue(refusedCallback.cancelled)
        refused.dialog(ErrorDialog.TAG)!!.requireView().findViewById<View>(R.id.acceptButton).performClick()
        assertEquals(ErrorResult("The scan could not be read"), refused.result())

        // A session the user left hands on no scan: it is cancelled, nothing is sent.
        val left = atInstructions("liveness", "ref-liveness-4")
        val leftCallback = FaceCallback()
        // A null scan is what a session the user left hands on. The run ends as cancelled, and the
        // empty lookup shows nothing was sent.
        left.sdk.vendorSessionListener!!.onFacetecSessionResult(faceScan(null), leftCallback)
        assertEquals(ErrorCode.E_USER_CANCELED, (left.result() as ErrorResult).code)
        assertTrue(leftCallback.cancelled && storedVerifications("ref-liveness-4").isEmpty())
    }

    @Test
    fun idScanAfterTheFaceScanUpdatesTheEnrolment_thenTheFlowEnds() {
        // liveness_ocr takes a face scan and then an ID scan, so after the face scan's answer the
        // activity must still be open.
        val run = atInstructions("liveness_ocr", "ref-ocr-1")
        val face = FaceCallback()
        run.sdk.vendorSessionListener!!.onFacetecSessionResult(faceScan(), face)
        // Waits for the face scan's blob before the ID scan, so the ID scan's update finds the
        // enrolment already stored.
        run.waitUntil("the face scan's answer") { face.blob != null }
        assertFalse(run.sdk.isFinishing)

        var idBlob: String? = null
        val idScan = Base64.getEncoder().encodeToString("id scan".toByteArray())
        // The stub's update finds the newest verification with this client, reference and product,
        // and merges idScan into its data beside faceScan. Because idScan comes before faceScan
        // when the stub derives a blob, the new blob comes from the ID scan.
        run.sdk.vendorSessionListener!!.onFacetecIdScanResult(FaceTecIDScanResult("session-1", idScan, arrayOf("front"), arrayOf()),
            object : FaceTecIDScanResultCallback() {
                override fun proceedToNextStep(scanResultBlob: String) { idBlob = scanResultBlob }
                override fun cancel() = Unit
            })
        val result = run.result() as SuccessResult

        val stored = storedVerifications("ref-ocr-1").single()
        // One stored record holds both scans, which shows the ID scan updated the enrolment rather
        // than adding a second one.
        assertEquals(listOf(FACE_SCAN, idScan), listOf("faceScan", "idScan").map { stored["data"].asJsonObject[it].asString })
        assertEquals(stored["scanResultBlob"].asString, idBlob)
        // The blobs differ because each comes from different scan bytes.
        assertNotEquals(face.blob, idBlob)
        assertEquals(stored["id"].asLong, result.data!!.verification!!.id)
    }
}
