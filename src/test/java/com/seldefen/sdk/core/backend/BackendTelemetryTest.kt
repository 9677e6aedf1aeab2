/*
 * Robolectric tests of the telemetry that Backend and ApiErrorLoggingPipe post to the stub:
 * linkup, SDK events, exception logs and API errors. The stub records each posted body by kind,
 * and received waits for the one whose key matches, since every test posts to the same stub. The
 * tests also cover broken answers to exception logs, the pipe skipping the backend's own requests,
 * and exception logs made offline being cached and then sent exactly once when an SDK run starts.
 */
package com.seldefen.sdk.core.backend

import android.content.Context
import android.net.ConnectivityManager
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.backend.data.ExceptionLogStore
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.data.models.sdkbackend.DrySuccessResponse
import com.seldefen.sdk.data.models.sdkbackend.ExceptionLog
import com.seldefen.sdk.core.networking.RequestInfo
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent
import com.seldefen.sdk.modules.collection.VerificationViewModel
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.testing.TestBackend
import com.seldefen.sdk.testing.await
import com.seldefen.sdk.ui.TaskResult
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackendTelemetryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = Backend(app)

    /** The body the stub received on [kind] whose [key] is [value] (other tests post there too). */
    private fun received(kind: String, key: String, value: String) = await {
        // JsonElement.toString keeps the JSON quotes, so the value "sdk.opened" is matched as
        // "\"sdk.opened\"".
        TestBackend.telemetry(kind).map { it.asJsonObject }.firstOrNull { it[key]?.toString() == "\"$value\"" }
    }

    @Test
    fun linkupEventAndExceptionArePosted() {
        backend.linkup("2027-01-31")
        val linkup = received("linkup", "facetecKeyExpiryDate", "2027-01-31")
        // The linkup body must carry the device fingerprint that ClientSession holds.
        assertEquals(ClientSession(app).deviceFingerprint, linkup["device"].asJsonObject["fingerprint"].asString)

        backend.logEvent(SdkEvent.CoreParams("sdk.opened", description = "test"))
        assertEquals("test", received("sdk-events", "name", "sdk.opened")["description"].asString)

        backend.logException(IllegalStateException("boom"), "title-1")
        assertEquals("title-1", received("exceptions", "message", "boom")["title"].asString)
    }

    @Test
    fun brokenAnswersToAnExceptionLogStillEndTheCall() {
        // a 200 whose body is not JSON is a success: the log leaves the cache
        TestBackend.stub.breakNext("/api/v1/exceptions", "text")
        backend.logException(RuntimeException("text-answer"))
        // The wait ends once the cache no longer holds the "text-answer" log, which shows it
        // counted as delivered.
        await { ExceptionLogStore(app).logs.takeIf { logs -> logs.none { it.message == "text-answer" } } }

        // an answer cut short is a failure for the caller
        TestBackend.stub.breakNext("/api/v1/exceptions", "cut")
        val results = mutableListOf<Result<DrySuccessResponse>>()
        val log = ExceptionLog(title = "t", message = "cut-answer", exceptionClass = "x", stackTrace = "", deviceFingerprint = "f",
            clientId = "c", customerReference = "r", deviceOs = "o", integrationMode = "m", capturedAt = "", capturedAtUtcIso = "")
        // BackendApi is called directly so the Result reaches the test's own callback, where a
        // Failure is expected.
        BackendApi(ClientSession(app).token).logException(log) { results += it }
        await { results.lastOrNull() as? Result.Failure }
    }

    @Test
    fun apiErrorsAreLoggedExceptForTheBackendsOwnRequests() {
        TestBackend.stub
        // a path the stub does not serve: 404 through the pipe
        val vm = VerificationViewModel(app)
        vm.actionFetchOptionsFromUrl("/no/such/list")
        await { vm.fieldOptionsLD.value as? TaskResult.Fail }
        val logged = received("api-errors", "url", TestBackend.stub.baseUrl + "/no/such/list")
        // JSON numbers read back as doubles, hence 404.0 with a zero tolerance.
        assertEquals(404.0, logged["code"].asDouble, 0.0)

        var delivered = 0
        val backendFailure = ApiException(500, "down").apply {
            // The "request:backend.linkup" tag marks this as the backend's own request, which the
            // pipe does not log.
            requestInfo = RequestInfo(Request.Builder().url(TestBackend.stub.baseUrl + "/api/v1/linkup").tag("request:backend.linkup").build())
        }
        ApiErrorLoggingPipe(app).wrap(backendFailure) { delivered++ }
        // The failure is still handed on exactly once, even though it is not logged.
        assertEquals(1, delivered)
        // An absence cannot be awaited, so the pause gives any stray post time to arrive before
        // checking that none did.
        Thread.sleep(300)
        assertTrue(TestBackend.telemetry("api-errors").none { it.asJsonObject["url"].toString().contains("/api/v1/linkup") })
    }

    @Test
    fun offlineExceptionsAreCachedAndSentOnceEachWhenTheSdkStartsAgain() {
        TestBackend.stub
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        // A null active network makes the SDK see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        backend.logException(RuntimeException("offline-1"))
        backend.logException(RuntimeException("offline-2"))
        Thread.sleep(300)
        assertTrue(TestBackend.telemetry("exceptions").none { it.asJsonObject["message"].toString().contains("offline-") })

        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Starting an SDK run with the network back sends the cached logs.
        SdkRun(SeldeFenParams().clientId("sf_test_client_001").collection("business_profile"))
        received("exceptions", "message", "offline-1")
        received("exceptions", "message", "offline-2")
        // This pause gives any duplicate sends time to arrive before counting, and each message
        // must appear once.
        Thread.sleep(500)
        val sent = TestBackend.telemetry("exceptions").map { it.asJsonObject["message"].toString() }
        assertEquals(1, sent.count { it == "\"offline-1\"" })
        assertEquals(1, sent.count { it == "\"offline-2\"" })
    }
}
