/*
 * Applies colours from a UiConfig to Android views, buttons, progress bars and the window status
 * bar. Each method is independent and shares only the tintStates array. Each wraps its work in a
 * try block: any Exception is logged locally and then reported through Backend, with the method
 * name as its title, so styling failures are not thrown to the caller.
 */
package com.seldefen.sdk.core

import android.content.res.ColorStateList
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.seldefen.sdk.core.backend.Backend
import com.seldefen.sdk.core.logging.Logg

import kotlin.jvm.JvmStatic

object Themer {

    // Enabled state first, disabled state second
    private val tintStates = arrayOf(
        intArrayOf(android.R.attr.state_enabled),
        intArrayOf(-android.R.attr.state_enabled)
    )

    @JvmStatic
    fun styleBackground(view: View, uiConfig: UiConfig) {
        try {
            // Material cards and buttons keep their shaped background and only have it tinted,
            // using primaryColor. Any other view has its whole background replaced by a flat
            // backgroundColor.
            if (view is MaterialCardView || view is MaterialButton) {
                view.backgroundTintList = ColorStateList.valueOf(uiConfig.primaryColor)
            } else {
                view.setBackgroundColor(uiConfig.backgroundColor)
            }
        } catch (ex: Exception) {
            // Backend.logException returns without sending anything when Conf.backendDisabled is
            // set, so in that case the local log is the only record.
            Logg.errorDebug(ex.message, ex)
            Backend(view.context).logException(ex, "styleBackground")
        }
    }

    @JvmStatic
    fun stylePrimaryButton(button: Button, uiConfig: UiConfig) {
        try {
            if (button is AppCompatButton) {
                // The colours pair by position with tintStates: primaryColor applies when the
                // button is enabled, and disablePrimaryColor applies when it is disabled.
                button.backgroundTintList = ColorStateList(
                    tintStates,
                    intArrayOf(uiConfig.primaryColor, uiConfig.disablePrimaryColor)
                )
            } else {
                // A non-AppCompat button gets a single flat colour, so it looks the same whether
                // it is enabled or disabled.
                button.setBackgroundColor(uiConfig.primaryColor)
            }
        } catch (ex: Exception) {
            Logg.errorDebug(ex.message, ex)
            Backend(button.context).logException(ex, "stylePrimaryButton")
        }
    }

    @JvmStatic
    fun stylePrimaryText(view: TextView, uiConfig: UiConfig) {
        try {
            view.setTextColor(uiConfig.primaryColor)
        } catch (ex: Exception) {
            Logg.errorDebug(ex.message, ex)
            Backend(view.context).logException(ex, "stylePrimaryText")
        }
    }

    @JvmStatic
    fun styleProgressBar(view: ProgressBar, uiConfig: UiConfig) {
        try {
            // This sets only the progress tint, using secondaryColor; the track and background
            // keep their existing colours.
            view.progressTintList = ColorStateList.valueOf(uiConfig.secondaryColor)
        } catch (ex: Exception) {
            Logg.errorDebug(ex.message, ex)
            Backend(view.context).logException(ex, "styleProgressBar")
        }
    }

    @JvmStatic
    fun styleSecondaryButton(button: Button, uiConfig: UiConfig) {
        try {
            // Only MaterialButton has a stroke, so any other Button passes through unchanged and
            // no error is logged.
            if (button is MaterialButton) {
                val colourList = ColorStateList(
                    tintStates,
                    intArrayOf(uiConfig.primaryColor, uiConfig.disablePrimaryColor)
                )
                button.strokeColor = colourList
                // The text colour is a single colour, so unlike the stroke it does not switch to
                // disablePrimaryColor when the button is disabled.
                button.setTextColor(uiConfig.primaryColor)
            }
        } catch (ex: Exception) {
            Logg.errorDebug(ex.message, ex)
            Backend(button.context).logException(ex, "styleSecondaryButton")
        }
    }

    @JvmStatic
    fun styleStatusBar(window: Window, uiConfig: UiConfig) {
        try {
            // Required for the status bar colour to take effect
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = uiConfig.primaryColor
        } catch (ex: Exception) {
            Logg.errorDebug(ex.message, ex)
            Backend(window.context).logException(ex, "styleStatusBar")
        }
    }
}
