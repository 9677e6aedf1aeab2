package com.seldefen.sdk.data.models

import java.io.Serializable

/**
 * Represents option data for dropdown fields.
 *
 * Can contain either:
 * - An inline list of options
 * - A URL for options (and an optional key)
 *
 * @property type The type of option data source.
 * @property url The endpoint for options. Empty string by default.
 * @property key Optional key associated with the URL.
 * @property options The list of inline options.
 */
data class OptionData(
    val type: String = "",
    val url: String = "",
    val key: String? = "",
    val options: List<Option> = emptyList()
) : Serializable {
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + options.hashCode()
        return result
    }

    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it; a copy
     * starts with null.
     */
    var urlTempOptions: List<Option>? = null
}
