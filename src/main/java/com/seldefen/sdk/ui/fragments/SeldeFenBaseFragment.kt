/*
 * Provides the base Fragment for the SDK's screens. On attach it binds to the hosting
 * SeldeFenActivity, creates the session and settings helpers, and registers a back stack listener,
 * which it removes on detach. On view creation it applies the stored UI config through applyTheme,
 * styles the optional loader card, hides the branding view when white-labeled, and observes
 * connectivity for as long as the view lives. Back stack and network events pass through private
 * companion dispatchers into the open hooks. The exit and toast helpers forward to the activity
 * and report any failures instead of throwing.
 */
package com.seldefen.sdk.ui.fragments

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.card.MaterialCardView
import com.seldefen.sdk.R
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.core.cache.SdkSettingsPref
import com.seldefen.sdk.core.models.SuccessResult
import com.seldefen.sdk.core.util.ConnectionLiveData
import com.seldefen.sdk.core.util.showToast
import com.seldefen.sdk.modules.verifind.VerifindModule
import com.seldefen.sdk.ui.dialog.InternetAlertDialog
import com.seldefen.sdk.ui.SeldeFenActivity
import com.seldefen.sdk.ui.logcat

/**
 * Base for screens hosted only by SeldeFenActivity. Subclasses must implement applyTheme, which runs
 * on every view creation.
 */
abstract class SeldeFenBaseFragment(contentLayoutId: Int) : Fragment(contentLayoutId) {

    /**
     * Assigned in onAttach, so reading this or sdkSettingsPref before the fragment is attached
     * throws UninitializedPropertyAccessException.
     */
    lateinit var clientSession: ClientSession
    internal lateinit var sdkSettingsPref: SdkSettingsPref

    lateinit var seldeFenActivity: SeldeFenActivity
    /**
     * A copy of the activity's module taken at attach time, and null whenever the activity's
     * module is null.
     */
    internal var verifindModule: VerifindModule? = null
    /**
     * Held so that onDetach can remove the same listener instance that onAttach registered.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null


    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any other host throws here, so seldeFenActivity and the fields below are always set before
        // onCreate and onViewCreated use them.
        if (context is SeldeFenActivity) {
            seldeFenActivity = context
        } else {
            throw RuntimeException("Invalid Context. SeldeFenActivity expected.")
        }

        verifindModule = seldeFenActivity.verifindModule

        val vm = seldeFenActivity.seldeFenViewModel

        vm.token

        clientSession = ClientSession(requireContext())
        sdkSettingsPref = SdkSettingsPref(requireContext())

        val seldeFenActivityFragmentManager = seldeFenActivity.supportFragmentManager
        // This fires on every back stack change in the activity's manager, including changes made
        // by other fragments, until onDetach removes it.
        backStackListener = FragmentManager.OnBackStackChangedListener {
            dispatchFragmentStackChange(seldeFenActivityFragmentManager, this)
        }.also { seldeFenActivityFragmentManager.addOnBackStackChangedListener(it) }
    }

    override fun onDetach() {
        // Without this removal the activity's manager would keep invoking the lambda, which holds
        // this fragment, after detach.
        backStackListener?.let { seldeFenActivity.supportFragmentManager.removeOnBackStackChangedListener(it) }
        super.onDetach()
    }


    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }


    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, including when a screen returns from the back stack, and
        // reads the UiConfig stored at that moment.
        applyTheme(sdkSettingsPref.getUiConfig())

        // findViewById returns null when the layout has no appLoaderCard, and then styling is
        // skipped.
        val appLoaderCard = view.findViewById<MaterialCardView>(R.id.appLoaderCard)
        appLoaderCard?.let {
            Themer.styleBackground(it, sdkSettingsPref.getUiConfig())
        }

        // A failure while looking up or hiding the branding view is reported to the backend if one
        // exists, so view setup still continues.
        try {
            val poweredByTag = seldeFenActivity.getString(R.string.tag_powered_by_seldefen)
            val poweredByView = view.findViewWithTag<View>(poweredByTag)
            if (poweredByView != null) {
                if (sdkSettingsPref.isWhiteLabeled()) {
                    // INVISIBLE keeps the view's layout space, so the surrounding layout does not
                    // shift.
                    poweredByView.visibility = View.INVISIBLE
                }
            } else {
                logcat.logger().debug("NOT FOUND: view with tag \"powered-by-seldefen\"")
            }
        } catch (e: Exception) {
            seldeFenActivity.backend?.logException(e, "Error hiding \"powered by seldefen\" branding")
        }

        // Binding the observer to viewLifecycleOwner stops updates when the view is destroyed, and
        // the next view creation subscribes again.
        val connectionLiveData = ConnectionLiveData(requireActivity().application)
        connectionLiveData.observe(viewLifecycleOwner) { isNetworkAvailable ->
            dispatchInternetStatus(this, isNetworkAvailable)
        }
    }


    abstract fun applyTheme(uiConfig: UiConfig)

    /**
     * Default no-op, called only when the top fragment after a back stack change has the same
     * simple class name as this fragment.
     */
    open fun onFragmentStackChanged(topFragment: Fragment) {}
    /**
     * By default a lost network shows the no-network alert over the screen, until it is back.
     */
    open fun onInternetStatusChange(isAvailable: Boolean) {
        InternetAlertDialog.update(seldeFenActivity.supportFragmentManager, isAvailable)
    }

    /**
     * These getters read the activity on every access. With no location both coordinates are 0.0,
     * so callers that need to know whether a fix exists should check deviceLocation.
     */
    val deviceLocation: Location?; get() = seldeFenActivity.deviceLocation
    val deviceLatitude: Double; get() = deviceLocation?.latitude ?: 0.0
    val deviceLongitude: Double; get() = deviceLocation?.longitude ?: 0.0

    /**
     * An exception thrown by the activity is logged through the backend if it is non-null and is
     * otherwise dropped.
     */
    fun exitWithSuccess(result: SuccessResult = SuccessResult()) {
        try {
            seldeFenActivity.exitWithSuccess(result)
        } catch (e: Exception) {
            seldeFenActivity.backend?.logException(e, "exitWithSuccess()")
        }
    }

    fun exitWithError(error: String) {
        try {
            seldeFenActivity.exitWithError(error)
        } catch (e: Exception) {
            seldeFenActivity.backend?.logException(e, "exitWithError()")
        }
    }

    /**
     * Returns silently when the fragment is not added or the message is null, and a failure while
     * showing the toast is only printed.
     */
    fun showToast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
        if (!isAdded) {
            return
        }

        message?.let {
            try {
                seldeFenActivity.showToast(it, duration)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {

        /**
         * Notifies the fragment only if the top fragment of the activity,
         * after a back stack change, is of the same class as this fragment.
         */
        private fun dispatchFragmentStackChange(
            seldeFenActivityFragmentManager: FragmentManager,
            seldeFenBaseFragment: SeldeFenBaseFragment
        ) {
            // The last entry in fragments is treated as the top. For [A, B] the size is 2, so
            // index 1 gives B, whose class name is compared with this fragment's. An empty list
            // dispatches nothing.
            val fragmentsCount = seldeFenActivityFragmentManager.fragments.size
            if (fragmentsCount > 0) {
                val newlyExposed = seldeFenActivityFragmentManager.fragments[fragmentsCount - 1]
                if (newlyExposed::class.java.simpleName == seldeFenBaseFragment::class.java.simpleName) {
                    seldeFenBaseFragment.onFragmentStackChanged(newlyExposed)
                }
            }
        }

        /**
         * Dispatches the internet status to the fragment.
         */
        private fun dispatchInternetStatus(
            seldeFenBaseFragment: SeldeFenBaseFragment,
            isInternetReachable: Boolean
        ) {
            seldeFenBaseFragment.onInternetStatusChange(isInternetReachable)
        }
    }
}
