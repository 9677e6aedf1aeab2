package com.seldefen.sdk.testing

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.models.SeldeFenResult
import com.seldefen.sdk.ui.SeldeFenActivity
import com.seldefen.stubs.backend.StubBackend
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Starts the SDK as a host app does (HostActivity's SeldeFenButton, clicked) against the stub
 * backend, and runs it under Robolectric: the activity the click starts is created from the
 * started intent, and its result is handed back to the host's launcher when it finishes.
 */
class SdkRun(params: SeldeFenParams?, stub: StubBackend = Stubs.default) {
    val host: HostActivity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    val controller: ActivityController<SeldeFenActivity>
    val sdk: SeldeFenActivity get() = controller.get()

    init {
        // lifecycle 2.5's AndroidViewModelFactory keeps the first Application it saw in a static, and
        // Robolectric makes a new Application per test: without this the SDK's view models would
        // write the session and settings into an earlier test's preferences.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        Conf.seldeFenBaseUrl = stub.baseUrl
        Conf.backendBaseUrl = stub.baseUrl
        params?.let { host.seldeFenButton.params(it) }
        host.seldeFenButton.button!!.performClick()
        idle()
        val started = shadowOf(host).nextStartedActivityForResult
            ?: error("the button started no activity")
        controller = Robolectric.buildActivity(SeldeFenActivity::class.java, started.intent).setup()
    }

    /** Runs the main looper (network replies are posted to it) until the condition holds. */
    fun waitUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(15)
        }
    }

    /** The page on top of the SDK's page stack. */
    fun page(): Fragment? = sdk.supportFragmentManager.findFragmentById(R.id.seldeFenFragmentContainer)

    /** A dialog fragment the SDK shows (by its tag), once it is on screen. */
    fun dialog(tag: String): DialogFragment? =
        (sdk.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.takeIf { it.dialog?.isShowing == true }

    /** Waits for the SDK to finish and gives its result to the host's launcher, as the system does. */
    fun result(): SeldeFenResult {
        waitUntil("the SDK to exit") { sdk.isFinishing }
        val shadow = shadowOf(sdk)
        shadowOf(host).receiveResult(sdk.intent, shadow.resultCode, shadow.resultIntent)
        idle()
        return host.result ?: error("the host got no result")
    }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** The shown texts of a view tree: texts, fields (hint = value), [x] check boxes and [buttons]. */
        fun visibleTexts(view: View?, out: MutableList<String> = mutableListOf()): List<String> {
            if (view == null || !view.isShown) return out
            when (view) {
                is CompoundButton -> out += "[${if (view.isChecked) "x" else " "}] ${view.text}"
                is Button -> if (view.text.isNotBlank()) out += "[${view.text}]"
                is EditText -> out += "${view.hint ?: "field"} = \"${view.text}\""
                is TextView -> if (view.text.isNotBlank()) out += view.text.toString()
                is ViewGroup -> for (i in 0 until view.childCount) visibleTexts(view.getChildAt(i), out)
            }
            return out
        }

        fun visibleTexts(dialog: Dialog?) = visibleTexts(dialog?.window?.decorView)
    }
}

/** Stub backends started in-process: the default data, or the default data with some top-level values changed. */
object Stubs {
    val default: StubBackend by lazy { StubBackend.start(0) }

    fun withData(vararg changes: Pair<String, Any>): StubBackend {
        val data = com.google.gson.JsonParser.parseString(String(Files.readAllBytes(DATA))).asJsonObject
        changes.forEach { (key, value) -> data.add(key, com.google.gson.Gson().toJsonTree(value)) }
        val file = Files.createTempFile("stub-data", ".json")
        Files.write(file, data.toString().toByteArray())
        return StubBackend.start(0, file)
    }

    private val DATA = Paths.get(System.getProperty("seldefen.stubData", "stubs/backend/stub-data.json"))
}
