/*
 * Holds the SDK's branding and behaviour settings, with a default for every field, and turns its
 * three hex color strings into a UiConfig of parsed color ints. Any unparsable color string is
 * reported as a ColorParsingException.
 */
package com.seldefen.sdk.data.models.networking

import android.graphics.Color
import com.seldefen.sdk.core.DEFAULT_BACKGROUND_COLOR_HEX
import com.seldefen.sdk.core.DEFAULT_PRIMARY_COLOR_HEX
import com.seldefen.sdk.core.DEFAULT_SECONDARY_COLOR_HEX
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.core.errors.ColorParsingException

data class SdkSettings(
    val primaryColor: String = DEFAULT_PRIMARY_COLOR_HEX,
    val secondaryColor: String = DEFAULT_SECONDARY_COLOR_HEX,
    val backgroundColor: String = DEFAULT_BACKGROUND_COLOR_HEX,
    val pinRadius: Int = 50,
    val countryCode: String? = null,
    val orgName: String = "",
    val logo: String = "",
    val displayApplicantForm: Boolean = true,
    val hasLogo: Boolean = false,
    val isWorkflowChild: Boolean = false
) : ResponseContract {

    /**
     * True only when all three colors still equal their defaults, so changing any one color makes
     * it false.
     */
    val hasNoColors: Boolean get() = primaryColor == DEFAULT_PRIMARY_COLOR_HEX &&
            secondaryColor == DEFAULT_SECONDARY_COLOR_HEX && backgroundColor == DEFAULT_BACKGROUND_COLOR_HEX

    @Throws(ColorParsingException::class)
    fun toUiConfig(): UiConfig {
        try {
            return UiConfig(
                Color.parseColor(primaryColor),
                Color.parseColor(secondaryColor),
                Color.parseColor(backgroundColor)
            )

        } catch (e: Exception) {
            // Catching Exception covers any parse failure, such as an unknown or malformed color
            // string. Only the original message is kept, not the cause.
            throw ColorParsingException(e.message)
        }
    }
}
