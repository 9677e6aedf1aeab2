package com.seldefen.sdk.vendor

import android.view.View
import android.widget.TextView
import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecSDKStatus
import com.google.gson.JsonParser
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.backend.BackendApi
import com.seldefen.sdk.core.models.ErrorCode
import com.seldefen.sdk.core.models.ErrorResult
import com.seldefen.sdk.modules.collection.ProductFieldsFragment
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.testing.Stubs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Issue 8: the vendor-dependent products, from the host's start up to the FaceTec licence check. */
@RunWith(RobolectricTestRunner::class)
class LivenessVendorTest {

    private val initError = "Process initialization error. Pls try again later."

    companion object {
        /** The stub, its client's key text given an expiry line as FaceTec key texts carry one (still no key). */
        val stub by lazy {
            val clients = JsonParser.parseString(File("stubs/backend/stub-data.json").readText()).asJsonObject.getAsJsonArray("clients")
            clients[0].asJsonObject.getAsJsonObject("faceTecCredentials")
                .addProperty("productionKeyText", "appId = *\nexpiryDate = 2027-06-30\nkey = stub-not-a-key")
            Stubs.withData("clients" to clients)
        }
    }

    private fun run(code: String) =
        SdkRun(SeldeFenParams().clientId("sf_test_client_001").collection(code).customerReference("ref-liveness-1"), stub)

    private fun SdkRun.instructions(): View? = dialog("LivenessInstructionFragment")?.view

    private fun SdkRun.click(id: Int) {
        instructions()!!.requireViewById<View>(id).performClick()
        SdkRun.idle()
    }

    private fun SdkRun.pageTitle() = instructions()!!.requireViewById<TextView>(R.id.title).text.toString()

    @Test
    fun instructionPagesMoveAndBackOrCloseCancel() {
        val run = run("liveness")
        run.waitUntil("the instructions") { run.instructions() != null }
        run.click(R.id.pageNext)
        assertEquals("Ensure Good Lighting", run.pageTitle())
        assertEquals("2", run.instructions()!!.requireViewById<TextView>(R.id.positionText).text.toString())
        run.click(R.id.pageBack)
        run.click(R.id.pageBack)
        assertEquals("Position Your Face Correctly", run.pageTitle())
        run.click(R.id.backButton)
        assertEquals(ErrorCode.E_USER_CANCELED, (run.result() as ErrorResult).code)

        val closed = run("liveness")
        closed.waitUntil("the instructions") { closed.instructions() != null }
        closed.click(R.id.closeBtn)
        assertEquals(ErrorCode.E_USER_CANCELED, (closed.result() as ErrorResult).code)
    }

    @Test
    fun vendorSessionStopsAtTheLicenceCheckAndEndsOnItsFailurePath() {
        Conf.preventDebugLogsInReleaseVariant = false // the session logs the public key it got
        try {
            val run = run("liveness")
            run.waitUntil("the instructions") { run.instructions() != null }
            run.click(R.id.startCaptureBtn)
            val result = run.result() as ErrorResult

            assertTrue(ShadowLog.getLogs().any { it.msg == "---> publicEncryptionKey: stub-public-face-scan-encryption-text-acme-not-a-key" })
            assertEquals(FaceTecSDKStatus.KEY_NOT_ACCEPTED, FaceTecSDK.getStatus(run.sdk))
            assertEquals(initError, ShadowToast.getTextOfLatestToast())
            assertEquals(ErrorResult(initError), result)
            // Telemetry goes to the backend URL BackendApi read first in this JVM.
            val linkups = { JsonParser.parseString(URL(BackendApi.baseUrl + "/stub/telemetry/linkup").readText()).asJsonArray }
            run.waitUntil("the linkup") { linkups().any { it.asJsonObject["facetecKeyExpiryDate"].asString == "2027-06-30" } }
            assertEquals(FaceTecSDK.version(), linkups().last { it.asJsonObject["facetecKeyExpiryDate"].asString == "2027-06-30" }
                .asJsonObject["facetecVersion"].asString)
        } finally {
            Conf.preventDebugLogsInReleaseVariant = true
        }
    }

    @Test
    fun vendorProductsReachTheVendorSessionOthersDoNot() {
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
}
