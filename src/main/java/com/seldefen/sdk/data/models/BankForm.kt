package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Defaults describe a plain string input element.
 */
data class BankForm(
    @SerializedName("type")
    val type: String = "elements.input",

    @SerializedName("contentType")
    val contentType: String = "string",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("hint")
    val hint: String = ""
) : Serializable {
    /**
     * name becomes the Field key; the other values pass through unchanged.
     */
    fun toField(): Field {
        return Field(
            type = type,
            key = name,
            contentType = contentType,
            hint = hint
        )
    }
}
