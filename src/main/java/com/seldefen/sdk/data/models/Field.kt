package com.seldefen.sdk.data.models

import android.graphics.Color
import java.io.Serializable

/**
 * Represents a field configuration within a data request form.
 *
 * Contains all metadata about a field including its type, validation rules,
 * display properties, and relationships with other fields.
 */
data class Field(
    val code: String = "",
    val name: String = "",
    val type: String = "",
    val optionData: OptionData? = null,
    val label: String = "",
    val status: Boolean = false,
    val priority: Int = 0,
    var isOptional: Boolean = false,
    val validationTest: String? = null,
    val validation: FieldValidation? = null,
    val formGroup: FormGroup? = null,
    val country: String = "",
    val dependsOn: List<DependsOn>? = null
) : Serializable {
    /**
     * Body properties are left out of the generated equals, copy and toString, so form state such
     * as defaultValue never affects equality.
     */
    var defaultValue: String = ""
    var showError: Boolean = false
    var parentCode: String = ""
    var countryShortCode: String? = null
    var parentField: Field? = null
    var hasChildren: Boolean = false
    var productFieldCode: String = ""

    /**
     * Represents a field grouping for organizing related fields in the form.
     */
    data class FormGroup(
        val code: String = "",
        val label: String = ""
    ) : Serializable {
        companion object {
            const val DEFAULT_ACCENT_COLOR = "#ff295DBF"
        }

        /**
         * Set per instance outside the constructor, so it plays no part in equality. The eight hex
         * digits put alpha first, so ff makes the colour opaque.
         */
        var accentColor: Int = Color.parseColor(DEFAULT_ACCENT_COLOR)
    }

    /**
     * Defines dependency conditions where a field's visibility depends on another field's value.
     */
    data class DependsOn(
        val fieldCode: String = "", val fieldValue: String = ""
    ) : Serializable

    /**
     * Returns true if this field has predefined options (e.g., dropdown/list).
     */
    val hasOptions: Boolean get() = optionData?.options?.isNotEmpty() ?: false

    /**
     * Generates a hash code for this field based on its constructor properties.
     */
    override fun hashCode(): Int {
        // Mirrors the generated hash over constructor properties only. isOptional is a var, so
        // changing it while the field is a set element or map key changes its hash.
        var result = code.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (optionData?.hashCode() ?: 0)
        result = 31 * result + label.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + priority.hashCode()
        result = 31 * result + isOptional.hashCode()
        result = 31 * result + (validationTest?.hashCode() ?: 0)
        result = 31 * result + (validation?.hashCode() ?: 0)
        result = 31 * result + (formGroup?.hashCode() ?: 0)
        result = 31 * result + country.hashCode()
        result = 31 * result + (dependsOn?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns true if this field requires input (not optional).
     */
    fun isRequired(): Boolean = !isOptional

    val isRequired: Boolean
        @JvmName("getIsRequired")
        get() = isRequired()

    /**
     * Determines if this field should be visible based on its dependency configuration
     * and the current value of the parent field.
     */
    fun isVisible(): Boolean {
        // A field with no dependencies is always shown.
        if (dependsOn.isNullOrEmpty()) return true

        // Only fieldValue is checked; the parent comes from parentField, not fieldCode. For
        // example, values "yes" and "y" show the field when the parent's defaultValue is "y". With
        // no parentField the comparison is against null, which never matches, so the field stays
        // hidden.
        return dependsOn.any { dependency -> dependency.fieldValue == parentField?.defaultValue }
    }

    /**
     * Returns true if this field depends on another field's value.
     */
    fun isDependableField(): Boolean =
        !dependsOn.isNullOrEmpty()

    /**
     * Returns true if this is a date field or contains 'dob' in its code.
     */
    fun isDateField(): Boolean =
        type.contains("date", true) || code.contains("dob", true)

    /**
     * Returns true if the field code contains 'phone'.
     */
    val isPhoneField: Boolean
        @JvmName("getIsPhoneField")
        get() = code.contains("phone", true)

    fun isPhoneField(): Boolean = isPhoneField

    /**
     * Returns true if the field code contains 'email'.
     */
    val isEmailField: Boolean
        get() = code.contains("email", true)

    /**
     * Returns true if this is a boolean/checkbox field.
     */
    fun isBooleanField(): Boolean =
        type == "boolean"

    /**
     * Returns true if this field should use fancy radio buttons for display.
     */
    fun isFancyRadio(): Boolean =
        code == "smileyRating" || code == "propertyType"

    /**
     * Returns true if this field has a predefined options list.
     */
    fun isDropdownList(): Boolean =
        optionData?.type == "list"

    /**
     * Returns true if this field's options are of the URL type.
     */
    val isDropdownUrl: Boolean
        @JvmName("getIsDropdownUrl")
        get() = optionData?.type == "url"

    fun isDropdownUrl(): Boolean = isDropdownUrl

    /**
     * Returns true if the field code is an address key.
     */
    val isGeoAddressField: Boolean
        get() = isAddressKey(code)

    /**
     * Returns true if this is a number field whose code contains 'count'.
     */
    fun isStepper(): Boolean =
        type == "number" && code.lowercase().contains("count")

    /**
     * Returns true if this is an image capture field.
     */
    fun isImage(): Boolean =
        type == "image"

    /**
     * Returns true if this field has been filled with a non-empty value.
     */
    val isFilled: Boolean
        get() = defaultValue.isNotEmpty()
}
