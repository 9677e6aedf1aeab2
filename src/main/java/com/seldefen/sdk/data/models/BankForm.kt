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
     * name becomes the Field code and hint its label; type passes through unchanged. Field has no
     * content type, so contentType is not carried over.
     */
    fun toField(): Field {
        return Field(
            type = type,
            code = name,
            label = hint
        )
    }
}
