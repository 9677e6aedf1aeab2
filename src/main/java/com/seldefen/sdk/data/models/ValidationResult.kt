/*
 * Validation outcome carrying a pass flag and optional error text.
 */
package com.seldefen.sdk.data.models

import java.io.Serializable

data class ValidationResult(
    val pass: Boolean,
    var error: String? = null
) : Serializable {
    /**
     * When pass is true, any error given to the constructor is cleared to null.
     */
    init {
        if (pass) {
            error = null
        }
    }
}
