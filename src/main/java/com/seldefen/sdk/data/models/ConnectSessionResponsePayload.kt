package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Session response. [ui] describes the bank's login form.
 */
data class ConnectSessionResponsePayload(
    @SerializedName("sessionId") val sessionId: String = "",
    @SerializedName("institution") val institution: String = "",
    @SerializedName("authMethod") val authMethod: String = "",
    @SerializedName("expiresAt") val expiresAt: Long = 0,
    @SerializedName("ui") val ui: BankUi
) : Serializable
