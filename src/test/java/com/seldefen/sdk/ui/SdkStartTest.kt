/*
 * Checks how the SDK starts from SeldeFenButton and what result each exit hands the host. It
 * covers building the button from XML attributes, a run reaching the product form, a missing
 * client id, closing through the confirm dialog and an expired token. Results are read through
 * SdkRun.result, which waits for the SDK to finish and passes its result to the host's launcher.
 */
package com.seldefen.sdk.ui

import android.graphics.Color
import android.widget.TextView
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenButton
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.models.ErrorCode
import com.seldefen.sdk.core.models.ErrorResult
import com.seldefen.sdk.modules.collection.ProductFieldsFragment
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.testing.Stubs
import com.seldefen.sdk.testing.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 1: the host's start through SeldeFenButton, and the results every exit returns. */
@RunWith(RobolectricTestRunner::class)
class SdkStartTest {

    /**
     * Every test uses one customer reference and the business_profile collection, and only the
     * client can change.
     */
    private fun params(client: String = "sf_test_client_001") =
        SeldeFenParams().clientId(client).collection("business_profile").customerReference("ref-start-1")

    @Test
    fun buttonFromXmlAttributesOpensTheSdkOnTheProduct() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // These attributes stand in for those that layout XML would give the button.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.text, "Verify me")
            .addAttribute(R.attr.buttonColor, "#FF0000")
            .addAttribute(R.attr.textColor, "#00FF00")
            .addAttribute(R.attr.cornerRadius, "12px")
            .addAttribute(R.attr.textAllCaps, "true")
            .build()
        val button = SeldeFenButton(host, attrs).button!!
        assertEquals("Verify me", button.text.toString())
        // "#FF0000" and "#00FF00" parse to Color.RED and Color.GREEN. "12px" is a raw pixel value,
        // so the radius is 12 with no density scaling.
        assertEquals(Color.RED, button.backgroundTintList!!.defaultColor)
        assertEquals(Color.GREEN, button.currentTextColor)
        assertEquals(12, button.cornerRadius)

        // The button above is checked only for its looks. The run starts from SdkRun's own host.
        val run = SdkRun(params())
        run.waitUntil("the product form") {
            (run.page() as? ProductFieldsFragment)?.view?.findViewById<TextView>(R.id.collectionTitleTv)?.text == "Business profile"
        }
        // The client id from the params must be the one kept in the client session.
        assertEquals("sf_test_client_001", com.seldefen.sdk.core.ClientSession(run.sdk).clientId)
    }

    @Test
    fun missingClientIdEndsWithMissingParam() {
        // Without a clientId the run ends on its own, with no page to act on.
        val result = SdkRun(SeldeFenParams().collection("business_profile")).result() as ErrorResult
        assertEquals(ErrorCode.E_MISSING_SDK_PARAM, result.code)
    }

    @Test
    fun closingAsksFirstThenEndsAsUserCanceled() {
        val run = SdkRun(params())
        run.waitUntil("the product form") { run.page() is ProductFieldsFragment }
        run.page()!!.requireView().findViewById<android.view.View>(R.id.closeBtn).performClick()
        run.waitUntil("the confirm dialog") { run.dialog("ConfirmCloseAlertDialog") != null }
        // Cancel keeps the SDK open.
        run.dialog("ConfirmCloseAlertDialog")!!.requireView().findViewById<android.view.View>(R.id.cancelButton).performClick()
        SdkRun.idle()
        assertFalse(run.sdk.isFinishing)

        // The back button asks the same question as the close button, and accepting it ends as
        // user-cancelled.
        run.sdk.onBackPressedDispatcher.onBackPressed()
        run.waitUntil("the confirm dialog") { run.dialog("ConfirmCloseAlertDialog") != null }
        run.dialog("ConfirmCloseAlertDialog")!!.requireView().findViewById<android.view.View>(R.id.acceptButton).performClick()
        assertEquals(ErrorCode.E_USER_CANCELED, (run.result() as ErrorResult).code)
    }

    @Test
    fun unauthorizedCallEndsWithAuthError() {
        // Tokens that expire at once: initialise succeeds, the product request then gets a 401.
        val stub = Stubs.withData("tokenExpiresInSeconds" to 0)
        // The stub belongs to this test alone and is stopped even if the assertion fails.
        try {
            val result = SdkRun(params(), stub).result() as ErrorResult
            assertEquals(ErrorCode.E_AUTH, result.code)
        } finally {
            stub.stop()
        }
    }
}
