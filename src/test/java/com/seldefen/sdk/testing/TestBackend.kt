package com.seldefen.sdk.testing

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.seldefen.sdk.core.Conf
import com.seldefen.stubs.backend.StubBackend
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

/** The stub backend, started once per Robolectric sandbox, with the SDK's base URLs pointed at it. */
object TestBackend {
    val stub: StubBackend by lazy {
        StubBackend.start(0).also {
            Conf.seldeFenBaseUrl = it.baseUrl
            Conf.backendBaseUrl = it.baseUrl
        }
    }

    /** Bodies the stub received on a telemetry endpoint (linkup, sdk-events, exceptions, api-errors). */
    fun telemetry(kind: String): JsonArray =
        Gson().fromJson(URL("${stub.baseUrl}/stub/telemetry/$kind").readText(), JsonArray::class.java)
}

/**
 * Runs the main looper, its clock moving on with real time, until [value] gives non-null: network
 * results arrive from OkHttp threads and are posted (some delayed) to the main looper.
 */
fun <T : Any> await(timeoutMs: Long = 10_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
