/*
 * Measures the screen in pixels from the default display's real metrics, which include the system
 * bars. Without a WindowManager, it falls back to the system Resources display metrics. The class
 * is open so the API 30 resolver can replace the measurement.
 */
package com.seldefen.sdk.modules.verifind4d.providers

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import androidx.core.content.ContextCompat

open class ScreenSizeResolver {

    open fun measureScreenSize(context: Context): Size {
        val windowManager = ContextCompat.getSystemService(context, WindowManager::class.java)
        val defaultDisplay = windowManager?.defaultDisplay

        val displayMetrics = when (defaultDisplay) {
            null -> Resources.getSystem().displayMetrics
            else -> DisplayMetrics().apply {
                @Suppress("DEPRECATION")
                defaultDisplay.getRealMetrics(this)
            }
        }
        return Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }
}
