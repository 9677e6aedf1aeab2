/*
 * Robolectric tests of SeldeFenViewModel.initializeSdk against the stub backend. One test checks
 * what a successful start stores; the other checks how each kind of failure is classed, and that a
 * 401 on a later call exits the SDK. initialize blocks until sdkInitLD holds a finished result.
 * restore runs after each test because the failure test repoints the global Conf.seldeFenBaseUrl
 * and sets the global sdkExitHandler.
 */
package com.seldefen.sdk.core

import android.graphics.Color
import com.seldefen.sdk.core.cache.SdkSettingsPref
import com.seldefen.sdk.core.networking.sdkExitHandler
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.data.models.InitializeData
import com.seldefen.sdk.modules.collection.VerificationViewModel
import com.seldefen.sdk.testing.TestBackend
import com.seldefen.sdk.testing.await
import com.seldefen.sdk.ui.MessageBehaviour
import com.seldefen.sdk.ui.SeldeFenViewModel
import com.seldefen.sdk.ui.TaskResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.seldefen.stubs.backend.StubBackend
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class InitializeSdkTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The stub's URL is captured once, so restore and the failure test can point Conf back to it.
     */
    private val baseUrl = TestBackend.stub.baseUrl

    @After
    fun restore() {
        Conf.seldeFenBaseUrl = baseUrl
        sdkExitHandler = null
    }

    private fun initialize(clientId: String): Pair<SeldeFenViewModel, TaskResult<*>> {
        val vm = SeldeFenViewModel(app)
        vm.initializeSdk(InitializeData(clientId, null))
        // takeUnless turns Loading into null, so only a finished Success or Fail ends the wait.
        return vm to await { vm.sdkInitLD.value?.takeUnless { it is TaskResult.Loading } }
    }

    @Test
    fun initialiseKeepsTokenSettingsUiConfigAndCredentials() {
        val (vm, result) = initialize("sf_test_client_001")
        assertTrue(result is TaskResult.Success)
        val session = ClientSession(app)
        assertTrue(vm.token.isNotEmpty())
        // The view model's token must equal the one persisted in ClientSession.
        assertEquals(vm.token, session.token)
        assertNotNull(session.facetecCredentials?.productionKeyText)
        assertEquals(100, SdkSettingsPref(app).pinRadius)
        val uiConfig = await { vm.uiConfigLD.value }
        // A colour other than the default shows that the organisation's settings were applied, not
        // the fallback.
        assertTrue(uiConfig.primaryColor != Color.parseColor(DEFAULT_PRIMARY_COLOR_HEX))
        // The config delivered through uiConfigLD must be the one persisted to SdkSettingsPref.
        assertEquals(uiConfig, SdkSettingsPref(app).uiConfig)
    }

    @Test
    fun failuresMapToAlertToastOrExit() {
        // 4xx (unknown client) -> alert
        val (_, notFound) = initialize("no_such_client")
        assertEquals(MessageBehaviour.ALERT, (notFound as TaskResult.Fail).errorMsg.messageBehaviour)

        // an answer cut short -> the read fails -> toast
        TestBackend.stub.breakNext("/api/v1/sdk/initialize", "cut")
        val (_, cut) = initialize("sf_test_client_001")
        assertEquals(MessageBehaviour.TOAST, (cut as TaskResult.Fail).errorMsg.messageBehaviour)

        // 5xx (a backend whose client record has no settings) -> toast
        val brokenData = """{"clients":[{"clientId":"sf_test_client_001"}],"products":[],"workflows":[]}"""
        // Port 0 picks any free port, and the temp file holds a client record without settings.
        val broken = StubBackend.start(0, File.createTempFile("stub-data", ".json").apply { writeText(brokenData) }.toPath())
        Conf.seldeFenBaseUrl = broken.baseUrl
        val (_, serverError) = initialize("sf_test_client_001")
        // The stub is stopped before the assert, so a failing assert does not leave it running.
        broken.stop()
        assertEquals(MessageBehaviour.TOAST, (serverError as TaskResult.Fail).errorMsg.messageBehaviour)

        // nothing listening -> ConnectException -> 5041
        Conf.seldeFenBaseUrl = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        val (_, refused) = initialize("sf_test_client_001")
        assertEquals(5041, ((refused as TaskResult.Fail).errorMsg.exception as ApiException).code)
        Conf.seldeFenBaseUrl = baseUrl

        // 401 on a later call ends the SDK through exitSdk, with no failure delivered
        var exitMessage: String? = null
        sdkExitHandler = { exitMessage = it }
        // An invalid token makes the backend answer the next call with 401.
        ClientSession(app).setToken("not-a-token")
        val verification = VerificationViewModel(app)
        verification.actionSendPostEnrolmentRequest(
            com.seldefen.sdk.data.models.networking.EnrolRequestData(
                "android_sdk", "1.4.0", "ref-401", "ua", "business_profile", hashMapOf(),
                com.seldefen.sdk.core.models.ApplicantData("Ada", "Obi")
            )
        )
        assertEquals("Unauthorized", await { exitMessage })
        // The 401 goes only to the exit handler, so postLiveData never receives a Fail.
        assertFalse(verification.postLiveData.value is TaskResult.Fail)
    }
}
