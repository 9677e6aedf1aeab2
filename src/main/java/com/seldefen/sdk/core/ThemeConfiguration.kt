/*
 * Supplies the default UiConfig instance and default theme colors as hex strings.
 */
package com.seldefen.sdk.core

public val DEFAULT_UI_CONFIG = UiConfig()

const val DEFAULT_PRIMARY_COLOR_HEX = "#3374EF"
const val DEFAULT_SECONDARY_COLOR_HEX = "#2B43A3"
const val DEFAULT_BACKGROUND_COLOR_HEX = "#ffffff"
const val DEFAULT_DISABLED_COLOR_HEX = "#CCCCCC"
