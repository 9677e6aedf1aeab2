/*
 * Describes one bank authentication method parsed by Gson; JSON requiresReauth maps to
 * requiresReAuth, and ui has no default, so constructor callers must pass it.
 */
package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BankAuthMethods(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("type")
    val type: String ="",

    @SerializedName("requiresReauth")
    val requiresReAuth: Boolean = false,

    @SerializedName("ui")
    val ui: BankUi
) : Serializable
