package com.seldefen.sdk.vendor.facetec

import android.content.Context
import com.facetec.sdk.FaceTecCustomization
import com.facetec.sdk.FaceTecSDK
import com.seldefen.sdk.core.UiConfig

/**
 * Gives FaceTec's screens the organisation's colours: buttons in the primary colour (secondary when
 * pressed, the disabled colour when disabled) on a frame of the background colour.
 */
internal class FacetecThemer(context: Context, private val uiConfig: UiConfig) {

    fun applyTheme() {
        val customization = FaceTecCustomization()
        customization.guidanceCustomization.buttonBackgroundNormalColor = uiConfig.primaryColor
        customization.guidanceCustomization.buttonBackgroundHighlightColor = uiConfig.secondaryColor
        customization.guidanceCustomization.buttonBackgroundDisabledColor = uiConfig.disablePrimaryColor
        customization.frameCustomization.backgroundColor = uiConfig.backgroundColor
        FaceTecSDK.setCustomization(customization)
    }
}
