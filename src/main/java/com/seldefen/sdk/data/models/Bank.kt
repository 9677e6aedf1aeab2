/*
 * Describes a bank whose fields Gson maps from the same-named JSON keys; ui is optional, and
 * authMethods may be null despite its empty-list default.
 */
package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.util.toWordTitleCase
import java.io.Serializable

data class Bank(
    @SerializedName("bankId")
    val bankId: String = "",

    @SerializedName("bankName")
    val bankName: String = "",

    @SerializedName("bankType")
    val bankType: String = "",

    @SerializedName("country")
    val country: String = "",

    @SerializedName("identifier")
    val identifier: String = "",

    @SerializedName("icon")
    val icon: String = "",

    @SerializedName("primaryColor")
    val primaryColor: String = "",

    @SerializedName("ui")
    val ui: BankUi? = null,

    @SerializedName("authMethods")
    val authMethods: List<BankAuthMethods>? = emptyList()
) : Serializable {
    /**
     * For example, bankType "MOBILE_MONEY" becomes "mobile money" before toWordTitleCase, and the
     * result follows bankName in parentheses.
     */
    override fun toString(): String {
        return "$bankName (${bankType.lowercase().replace("_", " ").toWordTitleCase()})"
    }
}
