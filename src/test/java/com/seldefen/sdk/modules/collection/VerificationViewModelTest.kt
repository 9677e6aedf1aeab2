/*
 * Tests VerificationViewModel directly against the stub backend, without any screen. Before each
 * test the SDK is initialized through SeldeFenViewModel for the stub client, and the test waits
 * for sdkInitLD to report success before creating the view model. Each test calls an action
 * method, then await polls the matching LiveData until it holds TaskResult.Success.
 */
package com.seldefen.sdk.modules.collection

import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.data.models.InitializeData
import com.seldefen.sdk.data.models.networking.EnrolRequestData
import com.seldefen.sdk.testing.TestBackend
import com.seldefen.sdk.testing.await
import com.seldefen.sdk.ui.SeldeFenViewModel
import com.seldefen.sdk.ui.TaskResult
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VerificationViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var vm: VerificationViewModel

    @Before
    fun initialize() {
        // Read first, so its getter has run before the SDK makes any request.
        TestBackend.stub
        val sdk = SeldeFenViewModel(app)
        sdk.initializeSdk(InitializeData("sf_test_client_001", null))
        await { sdk.sdkInitLD.value as? TaskResult.Success }
        vm = VerificationViewModel(app)
    }

    /**
     * Every request shares the customer reference and product; only the field data varies.
     */
    private fun enrolment(data: HashMap<String, Any>) = EnrolRequestData(
        "android_sdk", "1.4.0", "ref-enrol-1", "ua", "business_profile", data, ApplicantData("Ada", "Obi")
    )

    @Test
    fun enrolmentSubmitThenUpdate() {
        vm.actionSendPostEnrolmentRequest(enrolment(hashMapOf("businessName" to "Ada Foods")))
        val posted = await { vm.postLiveData.value as? TaskResult.Success }.data!!
        assertEquals("ref-enrol-1", posted.customerReference)
        assertEquals("Ada", posted.applicant.firstname)

        vm.actionUpdateEnrolmentRequest(enrolment(hashMapOf("businessType" to "formal")))
        val updated = await { vm.updatePostLiveData.value as? TaskResult.Success }.data!!
        // The update answers with the id of the posted enrolment, so it changes that record rather
        // than creating a new one.
        assertEquals(posted.id, updated.id)
    }

    @Test
    fun optionsFromUrlAreFilteredByTheParentValue() {
        vm.actionFetchOptionsFromUrl("/api/v1/sdk/options/lgas?parent=Ogun")
        val options = await { vm.fieldOptionsLD.value as? TaskResult.Success }.data
        // The parent query keeps only the LGAs of the given state: two for this parent.
        assertEquals(listOf("Abeokuta South", "Ijebu Ode"), options.map { it.value })
    }
}
