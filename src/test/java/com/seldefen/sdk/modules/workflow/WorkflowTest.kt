/*
 * Drives whole workflow runs through SdkRun, each started from params(id) against stub workflows
 * 501 and 503 to 505, filling each page and pressing Continue. Pages are found through
 * SdkRun.page() or dialog(), and progress is awaited through the step count shown. Each outcome is
 * checked twice: in the SeldeFenResult the host receives, and in the flow request the stub stored,
 * read back over HTTP. Stubs.default is shared by several tests, so stored flows are told apart by
 * customer reference, which params derives from the workflow id.
 */
package com.seldefen.sdk.modules.workflow

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.models.ErrorResult
import com.seldefen.sdk.core.models.SuccessResult
import com.seldefen.sdk.modules.collection.ProductFieldsFragment
import com.seldefen.sdk.modules.verifind.VerifindTest
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.testing.Stubs
import com.seldefen.sdk.vendor.LivenessVendorTest
import com.seldefen.sdk.views.v2.BaseTextInputFieldView
import com.seldefen.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

/** Workflow mode, started as a host starts it (SeldeFenButton with params.workflow(id)) against the stub's workflows. */
@RunWith(RobolectricTestRunner::class)
class WorkflowTest {

    /**
     * Every run uses the same client, and the reference "wf-ref-<id>" is what storedFlow later
     * looks up; workflow 503, for example, gives "wf-ref-503".
     */
    private fun params(workflowId: Long) =
        SeldeFenParams().clientId("sf_test_client_001").workflow(workflowId).customerReference("wf-ref-$workflowId")

    /** Fills the text fields of the page (by field code) and presses Continue. */
    private fun fillAndContinue(run: SdkRun, values: Map<String, String>) {
        // Walks the view tree depth first. A text field whose code is absent from values, or which
        // has no code, keeps its current value.
        fun fill(view: View) {
            if (view is BaseTextInputFieldView) values[view.field?.code]?.let { view.setInputValue(it) }
            else if (view is ViewGroup) for (i in 0 until view.childCount) fill(view.getChildAt(i))
        }
        // requireView throws if the page has no view yet, so callers wait for the page first.
        val page = run.page()!!.requireView()
        fill(page)
        // Runs whatever the input changes posted to the main looper before Continue is pressed.
        SdkRun.idle()
        page.findViewById<View>(R.id.continueBtn).performClick()
    }

    /**
     * Waits on the step counter of the product fields page, for example "Step 1 of 2". waitUntil
     * throws after its 15 s default, so this is also the assertion that the step was reached.
     */
    private fun awaitStep(run: SdkRun, stepCount: String) = run.waitUntil(stepCount) {
        (run.page() as? ProductFieldsFragment)?.view?.findViewById<TextView>(R.id.stepCountTv)?.text == stepCount
    }

    /**
     * Reads every flow request the stub holds and takes the last one with this reference, so an
     * earlier run with the same reference on the shared stub does not match. With no match, last
     * throws NoSuchElementException.
     */
    private fun storedFlow(stub: StubBackend, ref: String) =
        JsonParser.parseString(URL("${stub.baseUrl}/stub/flow-requests").readText()).asJsonArray
            .map { it.asJsonObject }.last { it["customerReference"].asString == ref }

    @Test
    fun twoStepWorkflowFromApplicantDataToTheResult() {
        val run = SdkRun(params(503))
        // The applicant data page comes before any step, and the view check makes sure it is laid
        // out before fields are filled.
        run.waitUntil("the applicant data page") { run.page()?.view != null && run.page() is WorkflowApplicantDataFragment }
        fillAndContinue(run, mapOf("firstname" to "Ada", "lastname" to "Obi", "phone" to "08012345678"))

        awaitStep(run, "Step 1 of 2")
        assertEquals("Salary loan", run.page()!!.requireView().findViewById<TextView>(R.id.workflowTitleTv).text)
        fillAndContinue(run, mapOf("employerName" to "Acme Ltd", "startDate" to "2020-01-31", "endDate" to "2023-06-30"))
        awaitStep(run, "Step 2 of 2")
        fillAndContinue(run, mapOf("bankName" to "First Bank", "accountNumber" to "0123456789"))

        // The cast fails the test if the run ended with any other result.
        val result = run.result() as SuccessResult
        val flow = storedFlow(Stubs.default, "wf-ref-503")
        // The result's flowId must be the id the stub gave the flow request.
        assertEquals(flow["id"].asLong, result.data!!.flowId)
        assertEquals("wf-ref-503", result.data!!.customerReference)
        assertEquals("completed", flow["status"].asString)
        assertEquals("Ada", flow["applicantData"].asJsonObject["firstname"].asString)
        val submissions: JsonArray = flow["submissions"].asJsonArray
        // Submissions are stored one per step, in step order.
        assertEquals(listOf("employment_verification", "bank_account"), submissions.map { it.asJsonObject["productCode"].asString })
        assertEquals("0123456789", submissions[1].asJsonObject["fields"].asJsonObject["accountNumber"].asString)
    }

    @Test
    fun stepWithSeveralProductsAsksForTheProductFirst() {
        val run = SdkRun(params(504))
        run.waitUntil("the product choice page") { (run.page() as? ProductChoiceFragment)?.view != null }
        val choice = run.page()!!.requireView()
        // Workflow 504's step offers two products, so a choice page comes before the fields.
        assertEquals(2, choice.findViewById<android.widget.AutoCompleteTextView>(R.id.productLists).adapter.count)
        // The product is chosen by typing its name into the AutoCompleteTextView, and the fields
        // page then shows that product's title.
        choice.findViewById<android.widget.AutoCompleteTextView>(R.id.productLists).setText("Bank account")
        choice.findViewById<View>(R.id.continueBtn).performClick()

        awaitStep(run, "Step 1 of 1")
        assertEquals("Bank account", run.page()!!.requireView().findViewById<TextView>(R.id.collectionTitleTv).text)
        fillAndContinue(run, mapOf("bankName" to "First Bank", "accountNumber" to "0123456789"))

        assertEquals("wf-ref-504", (run.result() as SuccessResult).data!!.customerReference)
        assertEquals("bank_account", storedFlow(Stubs.default, "wf-ref-504")["submissions"].asJsonArray[0].asJsonObject["productCode"].asString)
    }

    @Test
    fun expiredFlowEndsWithAnError() {
        // Flow requests that expire a second after they are made: the step is submitted after that.
        val stub = Stubs.withData("flowExpiresInSeconds" to 1)
        // The stub belongs to this test alone, so it is stopped in finally even when an assertion
        // fails.
        try {
            // The names come in through inputData, so on the applicant data page only the phone is
            // filled.
            val run = SdkRun(params(503).inputData(com.seldefen.sdk.core.models.ApplicantData("Ada", "Obi")), stub)
            run.waitUntil("the applicant data page") { run.page()?.view != null && run.page() is WorkflowApplicantDataFragment }
            fillAndContinue(run, mapOf("phone" to "08012345678"))
            awaitStep(run, "Step 1 of 2")
            // Waits past the one-second expiry, so the first step's submission reaches the stub
            // after the flow request has expired.
            Thread.sleep(1100)
            fillAndContinue(run, mapOf("employerName" to "Acme Ltd", "startDate" to "2020-01-31", "endDate" to "2023-06-30"))

            val result = run.result() as ErrorResult
            assertEquals("The workflow request has expired", result.message)
            // Even on the error path, the result carries the id of the stored flow request.
            assertEquals(storedFlow(stub, "wf-ref-503")["id"].asLong, result.data!!.flowId)
        } finally {
            stub.stop()
        }
    }

    @Test
    fun verifindStepRunsTheAddressFlowAndItsPhotosHandTheFlowOn() {
        // VerifindTest's helpers drive the address flow. startAtMap opens the map with the camera
        // permission, and its extension helpers are called inside with(verifind).
        val verifind = VerifindTest()
        val run = verifind.startAtMap(VerifindTest.LOCATION, Manifest.permission.CAMERA, params = params(505))
        val map = with(verifind) { run.updateLocation() }
        map.requireView().findViewById<View>(R.id.continueBtn).performClick()
        // Confirming the address opens CONFIRMED_DIALOG, a child dialog of the map fragment.
        with(verifind) { run.childDialog(map, "CONFIRMED_DIALOG") }.requireView().findViewById<View>(R.id.confirmedButton).performClick()
        verifind.takeThePhotos(run)

        // After the photos, the flow moves on to its second step, the bank account.
        awaitStep(run, "Step 2 of 2")
        fillAndContinue(run, mapOf("bankName" to "First Bank", "accountNumber" to "0123456789"))
        assertEquals("wf-ref-505", (run.result() as SuccessResult).data!!.customerReference)
        val flow = storedFlow(Stubs.default, "wf-ref-505")
        // The verifind request id is read from the map fragment's arguments, and both the
        // submission and the stub's verifind record must point to it.
        val verifindId = map.requireArguments().getLong("VERIFIND_REQUEST_ID")
        val submissions = flow["submissions"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("verifind", "bank_account"), submissions.map { it["productCode"].asString })
        assertEquals(verifindId, submissions[0]["fields"].asJsonObject["verifindId"].asLong)
        val stored = JsonParser.parseString(URL("${Stubs.default.baseUrl}/stub/verifind/$verifindId").readText()).asJsonObject
        // The stored verifind record must link back to this flow request.
        assertEquals(flow["id"].asLong, stored["flowRequestId"].asLong)
    }

    /** Workflow 501 past its applicant data page, at its first step's liveness instructions. */
    private fun atLivenessStep(): SdkRun {
        // Workflow 501 runs against the liveness vendor's stub rather than the default one.
        val run = SdkRun(params(501), LivenessVendorTest.stub)
        run.waitUntil("the applicant data page") { run.page()?.view != null && run.page() is WorkflowApplicantDataFragment }
        fillAndContinue(run, mapOf("firstname" to "Ada", "lastname" to "Obi", "phone" to "08012345678"))
        run.waitUntil("the liveness instructions") { run.dialog("LivenessInstructionFragment")?.view != null }
        return run
    }

    @Test
    fun livenessStepOpensTheVendorSessionWhichEndsOnItsFailurePath() {
        val run = atLivenessStep()
        // Pressing start capture opens the vendor session, which here ends on its failure path
        // with this exact error result.
        run.dialog("LivenessInstructionFragment")!!.requireView().findViewById<View>(R.id.startCaptureBtn).performClick()
        assertEquals(ErrorResult("Process initialization error. Pls try again later."), run.result())
    }

    @Test
    fun livenessStepsScanIsSubmittedAsTheStep_thenTheFlowGoesOn() {
        val run = atLivenessStep()
        // Behind the licence check: the face scan as FaceTec's session hands it on.
        val callback = LivenessVendorTest.FaceCallback()
        // The listener is called directly with the scan and with a callback that records what the
        // SDK hands back.
        run.sdk.vendorSessionListener!!.onFacetecSessionResult(LivenessVendorTest.faceScan(), callback)

        awaitStep(run, "Step 2 of 2")
        // Once the scan is submitted, the instructions dialog must no longer be showing.
        assertNull(run.dialog("LivenessInstructionFragment"))
        // The SDK must have handed a non-empty blob back to the vendor callback.
        assertTrue(callback.blob!!.isNotEmpty())
        // single() also checks that only the liveness step has been submitted so far.
        val submission = storedFlow(LivenessVendorTest.stub, "wf-ref-501")["submissions"].asJsonArray.single().asJsonObject
        assertEquals("liveness", submission["productCode"].asString)
        assertEquals(LivenessVendorTest.FACE_SCAN, submission["fields"].asJsonObject["faceScan"].asString)
    }
}
