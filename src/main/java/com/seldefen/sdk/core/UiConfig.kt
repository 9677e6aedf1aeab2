/*
 * Holds the four colour ints that Themer applies. Each default is parsed from a hex constant, and
 * Serializable allows the whole config to be stored as an Intent or Bundle extra.
 */
package com.seldefen.sdk.core

import android.graphics.Color

import java.io.Serializable

data class UiConfig(
    val primaryColor: Int = Color.parseColor(DEFAULT_PRIMARY_COLOR_HEX),
    val secondaryColor: Int = Color.parseColor(DEFAULT_SECONDARY_COLOR_HEX),
    val backgroundColor: Int = Color.parseColor(DEFAULT_BACKGROUND_COLOR_HEX),
    val disablePrimaryColor: Int = Color.parseColor(DEFAULT_DISABLED_COLOR_HEX)
) : Serializable
