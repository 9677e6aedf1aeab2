/*
 * On API 30 and above, measures the screen as the pixel width and height of the WindowManager's
 * current window metrics bounds. This replaces the display-metrics lookup of the base class.
 */
package com.seldefen.sdk.modules.verifind4d.providers

import android.content.Context
import android.os.Build
import android.util.Size
import android.view.WindowManager
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.R)
class WindowMetricsScreenSizeResolver : ScreenSizeResolver() {

    override fun measureScreenSize(context: Context): Size {
        val windowManager = context.getSystemService(WindowManager::class.java)
        val windowMetrics = windowManager.currentWindowMetrics
        return Size(windowMetrics.bounds.width(), windowMetrics.bounds.height())
    }
}
