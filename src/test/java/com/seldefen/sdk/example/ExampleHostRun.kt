package com.seldefen.sdk.example

import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.testing.Stubs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start: a host app (HostActivity: a SeldeFenButton and its result launcher) starts
 * the SDK against the stub backend, with the params given in -Dseldefen.example.args, e.g.
 * "client=sf_test_client_001 product=business_profile reference=cust-001" (or workflow=<id>
 * instead of product). It prints what the SDK's screen shows once it has settled, then closes it
 * as a user would (then=close, the default; then=none leaves it open) and prints the result the
 * host got. Not part of the test run: its name doesn't match the test patterns, so it runs only
 * when named with -Dtest=ExampleHostRun.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHostRun {

    @Test
    fun run() {
        val args = System.getProperty("seldefen.example.args", "").split(" ").filter { "=" in it }
            .associate { it.substringBefore("=") to it.substringAfter("=") }
        val stub = Stubs.default
        println("Stub backend: ${stub.baseUrl}")
        val params = SeldeFenParams().clientId(args["client"] ?: "").customerReference(args["reference"] ?: "")
        args["product"]?.let { params.collection(it) }
        args["workflow"]?.let { params.workflow(it.toLong()) }

        println("Host: SeldeFenButton clicked with $args")
        val run = SdkRun(params, stub)
        printScreen(run)
        if (!run.sdk.isFinishing && args["then"] != "none") {
            println("Host: the user presses Back / the close button")
            run.sdk.onBackPressedDispatcher.onBackPressed()
            printScreen(run)
            run.dialog("ConfirmCloseAlertDialog")?.requireView()
                ?.findViewById<android.view.View>(com.seldefen.sdk.R.id.acceptButton)?.performClick()
        }
        if (run.sdk.isFinishing || args["then"] != "none") println("Result: ${run.result()}")
    }

    /** Waits until the screen stops changing (or the SDK exits), then prints its pages and dialogs. */
    private fun printScreen(run: SdkRun) {
        var last = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        run.waitUntil("the screen to settle", 30_000) {
            val now = screen(run)
            if (now != last) { last = now; stableSince = System.currentTimeMillis() }
            run.sdk.isFinishing || (now.isNotEmpty() && System.currentTimeMillis() - stableSince > 1500)
        }
        if (run.sdk.isFinishing) return
        println("Screen:")
        last.forEach { println("  $it") }
    }

    private fun screen(run: SdkRun): List<String> {
        val out = SdkRun.visibleTexts(run.sdk.window.decorView).toMutableList()
        run.sdk.supportFragmentManager.fragments.forEach { f ->
            val dialog = (f as? androidx.fragment.app.DialogFragment)?.dialog
            if (dialog?.isShowing == true) {
                out += "-- dialog ${f::class.java.simpleName}:"
                out += SdkRun.visibleTexts(dialog).map { "   $it" }
            }
        }
        return out
    }
}
