package com.seldefen.sdk

import android.graphics.Color
import com.seldefen.sdk.core.UiConfig

/**
 * Developer switches. All are off by default; turn one on only in a local debug run.
 */
object DevMode {
    var useMockUiConfig: Boolean = false

    val MOCK_UI_CONFIG: UiConfig = UiConfig(
        primaryColor = Color.parseColor("#7B1FA2"),
        secondaryColor = Color.parseColor("#4A148C"),
        backgroundColor = Color.parseColor("#F3E5F5")
    )

    fun shouldUseMockUiConfig(): Boolean = useMockUiConfig

    object Verifind {
        var devLabsTrackingMode: Boolean = false
        var localDebugTrackingServiceMode: Boolean = false
        var ignoreTrackingRequest: Boolean = false
        var mockTrackingEndpointRequest: Boolean = false

        /** Tick interval used in dev-labs tracking mode. */
        var mockTrackingIntervalInSeconds: Int = 60

        fun isDevLabsTrackingMode(): Boolean = devLabsTrackingMode

        fun isLocalDebugTrackingServiceMode(): Boolean = localDebugTrackingServiceMode

        fun shouldIgnoreTrackingRequest(): Boolean = ignoreTrackingRequest

        fun useMockTrackingEndpointRequest(): Boolean = mockTrackingEndpointRequest
    }
}
