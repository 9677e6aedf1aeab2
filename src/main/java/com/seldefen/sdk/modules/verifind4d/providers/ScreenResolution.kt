/*
 * Chooses a screen size resolver once, when the object is first used. API 30 (R) and above get the
 * WindowMetrics resolver, and older versions get the display-metrics resolver.
 */
package com.seldefen.sdk.modules.verifind4d.providers

import android.content.Context
import android.os.Build
import android.util.Size

object ScreenResolution {

    private val resolver: ScreenSizeResolver =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetricsScreenSizeResolver()
        } else {
            ScreenSizeResolver()
        }

    fun getScreenSize(context: Context): Size {
        return resolver.measureScreenSize(context)
    }
}
