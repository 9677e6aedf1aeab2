package com.seldefen.sdk.core.backend

import android.content.Context
import android.net.ConnectivityManager
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.RequestInfo
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent
import com.seldefen.sdk.modules.collection.VerificationViewModel
import com.seldefen.sdk.testing.TestBackend
import com.seldefen.sdk.testing.await
import com.seldefen.sdk.ui.TaskResult
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackendTelemetryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = Backend(app)

    private fun countReaches(kind: String, expected: Int) =
        await { TestBackend.telemetry(kind).takeIf { it.size() >= expected } }

    @Test
    fun linkupEventAndExceptionArePosted() {
        val linkups = TestBackend.telemetry("linkup").size()
        backend.linkup("2027-01-31")
        val linkup = countReaches("linkup", linkups + 1).last().asJsonObject
        assertEquals("2027-01-31", linkup["facetecKeyExpiryDate"].asString)
        assertEquals(ClientSession(app).deviceFingerprint, linkup["device"].asJsonObject["fingerprint"].asString)

        backend.logEvent(SdkEvent.CoreParams("sdk.opened", description = "test"))
        assertEquals("sdk.opened", countReaches("sdk-events", 1).last().asJsonObject["name"].asString)

        val exceptions = TestBackend.telemetry("exceptions").size()
        backend.logException(IllegalStateException("boom"), "title-1")
        assertEquals("boom", countReaches("exceptions", exceptions + 1).last().asJsonObject["message"].asString)
    }

    @Test
    fun apiErrorsAreLoggedExceptForTheBackendsOwnRequests() {
        TestBackend.stub
        val before = TestBackend.telemetry("api-errors").size()
        // a path the stub does not serve: 404 through the pipe
        val vm = VerificationViewModel(app)
        vm.actionFetchOptionsFromUrl("/no/such/list")
        await { vm.fieldOptionsLD.value as? TaskResult.Fail }
        val logged = countReaches("api-errors", before + 1).last().asJsonObject
        assertEquals(404.0, logged["code"].asDouble, 0.0)

        var delivered = 0
        val backendFailure = ApiException(500, "down").apply {
            requestInfo = RequestInfo(Request.Builder().url(TestBackend.stub.baseUrl + "/api/v1/linkup").tag("request:backend.linkup").build())
        }
        ApiErrorLoggingPipe(app).wrap(backendFailure) { delivered++ }
        assertEquals(1, delivered)
        Thread.sleep(300)
        assertEquals(before + 1, TestBackend.telemetry("api-errors").size())
    }

    @Test
    fun offlineExceptionsAreCachedAndFlushedOnceEach() {
        TestBackend.stub
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        val before = TestBackend.telemetry("exceptions").size()
        shadowOf(connectivity).setActiveNetworkInfo(null)
        backend.logException(RuntimeException("offline-1"))
        backend.logException(RuntimeException("offline-2"))
        Thread.sleep(300)
        assertEquals(before, TestBackend.telemetry("exceptions").size())

        shadowOf(connectivity).setActiveNetworkInfo(online)
        backend.flushCacheables()
        val sent = countReaches("exceptions", before + 2).drop(before).map { it.asJsonObject["message"].asString }
        Thread.sleep(500)
        assertEquals(listOf("offline-1", "offline-2"), sent.sorted())
        assertEquals(before + 2, TestBackend.telemetry("exceptions").size())
    }
}
