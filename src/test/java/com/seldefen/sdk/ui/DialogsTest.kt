/*
 * Checks the SDK's dialogs and screen states on runs opened on the business_profile collection:
 * the error dialog on a failed start, the loader, the no-network alert and the powered-by mark.
 * Dialogs are found by tag through SdkRun.dialog, which returns one only while it is showing, so
 * waiting for null means waiting for the dialog to close.
 */
package com.seldefen.sdk.ui

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.models.ErrorResult
import com.seldefen.sdk.modules.collection.ProductFieldsFragment
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.ui.dialog.ErrorDialog
import com.seldefen.sdk.ui.dialog.LoaderDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 4: the SDK's dialogs and screen states. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * Waits until the product fields page has its view, so tests can look into it at once.
     */
    private fun startSdk(client: String): SdkRun {
        val run = SdkRun(SeldeFenParams().clientId(client).collection("business_profile"))
        run.waitUntil("the product form") { run.page()?.view != null && run.page() is ProductFieldsFragment }
        return run
    }

    /**
     * The mark is found by a tag read from the string resources, not by id.
     */
    private fun poweredBy(run: SdkRun): View =
        run.page()!!.requireView().findViewWithTag(run.sdk.getString(R.string.tag_powered_by_seldefen))

    @Test
    fun initOrProductFetchFailureShowsTheErrorDialogThenEnds() {
        // Two starts that fail at different points: an unknown client, and a known client asking
        // for an unknown product. Each one gets its own SdkRun.
        for ((client, product, message) in listOf(
            Triple("no_such_client", "business_profile", "Client not found"),
            Triple("sf_test_client_001", "no_such_product", "Product not found"))) {
            val run = SdkRun(SeldeFenParams().clientId(client).collection(product))
            run.waitUntil("the error dialog") { run.dialog(ErrorDialog.TAG) != null }
            val dialog = run.dialog(ErrorDialog.TAG)!!
            // visibleTexts lists the title, the message and the button as [OK], in view order.
            assertEquals(listOf("Error", message, "[OK]"), SdkRun.visibleTexts(dialog.dialog))
            // The SDK stays open while the error dialog shows, and it ends only after OK, with the
            // dialog's message as the result.
            assertEquals(false, run.sdk.isFinishing)
            dialog.requireView().findViewById<View>(R.id.acceptButton).performClick()
            assertEquals(message, (run.result() as ErrorResult).message)
        }
    }

    @Test
    fun loaderShowsItsMessageUntilHidden() {
        val run = startSdk("sf_test_client_001")
        // The loader is shown directly on the SDK's fragment manager, and dismissLoading must
        // close it.
        LoaderDialog.show("Checking your details", run.sdk.supportFragmentManager)
        run.waitUntil("the loader") { run.dialog("LoaderDialog") != null }
        assertEquals("Checking your details", run.dialog("LoaderDialog")!!.requireView().findViewById<TextView>(R.id.message).text)
        run.sdk.dismissLoading()
        run.waitUntil("the loader to close") { run.dialog("LoaderDialog") == null }
    }

    @Test
    fun lostNetworkShowsTheNoNetworkStateUntilBack() {
        val run = startSdk("sf_test_client_001")
        val connectivity = shadowOf(run.sdk.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current active network is the one reported lost and then available again.
        val network = (run.sdk.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetwork
        // Calls every registered network callback directly, as the system would on losing that
        // network.
        connectivity.networkCallbacks.forEach { it.onLost(network!!) }
        run.waitUntil("the no-network alert") { run.dialog("InternetAlertDialog") != null }
        assertEquals(run.sdk.getString(R.string.no_internet_title),
            run.dialog("InternetAlertDialog")!!.requireView().findViewById<TextView>(R.id.tvMsg).text)
        // Reporting the network available again must close the alert.
        connectivity.networkCallbacks.forEach { it.onAvailable(network!!) }
        run.waitUntil("the alert to close") { run.dialog("InternetAlertDialog") == null }
    }

    @Test
    fun poweredByIsHiddenOnlyForWhiteLabelledOrganisations() {
        assertEquals(View.VISIBLE, poweredBy(startSdk("sf_test_client_001")).visibility)
        // Client sf_test_client_002 is the white-labelled case. The mark is INVISIBLE rather than
        // GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, poweredBy(startSdk("sf_test_client_002")).visibility)
    }
}
