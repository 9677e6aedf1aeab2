/*
 * Serializable minimum and maximum length bounds, both defaulting to zero.
 */
package com.seldefen.sdk.data.models

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LengthValidation(
    val min: Int = 0, val max: Int = 0
) : Serializable
