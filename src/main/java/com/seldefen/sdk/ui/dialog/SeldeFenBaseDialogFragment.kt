/*
 * Gives every SDK dialog shared setup: it loads the SDK settings on attach, styles the view once
 * it exists, and keeps one instance from being shown twice. Subclasses implement applyTheme() and
 * call super.onViewCreated after their own views are ready, because that is where applyTheme()
 * runs and white-label branding is hidden.
 */
package com.seldefen.sdk.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.card.MaterialCardView
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.cache.SdkSettingsPref
import com.seldefen.sdk.ui.SeldeFenActivity
import com.seldefen.sdk.ui.logcat

/**
 * Base for SDK dialogs. The host must be a SeldeFenActivity, because onAttach casts the context and
 * throws for any other host.
 */
abstract class SeldeFenBaseDialogFragment : DialogFragment() {

    internal lateinit var sdkSettingsPref: SdkSettingsPref

    var seldeFenActivity: SeldeFenActivity? = null

    /**
     * True from a successful show() until onDismiss. It is not saved, so a recreated instance
     * starts at false.
     */
    private var shown = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        seldeFenActivity = context as SeldeFenActivity

        sdkSettingsPref = SdkSettingsPref(context)
    }

    override fun onDismiss(dialog: DialogInterface) {
        shown = false
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

//        apply common theme to all dialogs
        applyTheme()

//        style the shared card background, if present
        view.findViewById<MaterialCardView?>(R.id.appLoaderCard)?.let {
            Themer.styleBackground(it, sdkSettingsPref.uiConfig)
        }

//        hide branding if needed
        try {
            // INVISIBLE keeps the branding view's space in the layout. A missing tagged view is
            // only logged, and any exception is reported through the activity backend instead of
            // escaping onViewCreated.
            view.findViewWithTag<View?>(seldeFenActivity?.getString(R.string.tag_powered_by_seldefen))?.let { v ->
                if (sdkSettingsPref.isWhiteLabeled) {
                    v.visibility = View.INVISIBLE
                }
            } ?: logcat.logger().debug("NOT FOUND: view with tag \"powered-by-seldefen\"")
        } catch (e: Exception) {
            seldeFenActivity?.backend?.logException(e, "Error hiding \"powered by seldefen\" branding")
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A call made while the state is saved is dropped without error and is not retried later.
        if (!shown && !manager.isStateSaved) {
            super.show(manager, tag)
            shown = true
        }
    }

    abstract fun applyTheme()

}
