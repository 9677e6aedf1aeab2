package com.seldefen.sdk.data.models

/**
 * Enumeration of supported field types in the SDK.
 *
 * @property value The string value of the type
 */
enum class FieldTypes(val value: String) {
    /**
     * Field compares its type against raw literals, not this enum.
     */
    STRING("string"),
    STRING_ARRAY("string-array"),
    NUMBER_STRING("number-string"),
    PASSWORD("password"),
    NUMBER("number"),
    DATE("date"),
    BOOLEAN("boolean")
}
