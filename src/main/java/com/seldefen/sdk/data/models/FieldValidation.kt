package com.seldefen.sdk.data.models

import java.io.Serializable

/**
 * Validation rules for a field.
 *
 * @property length Length constraints for the field value
 * @property format Format constraint for the field value
 */
data class FieldValidation(
    val length: LengthValidation? = null,
    val format: String? = null
): Serializable
