/*
 * Session token response; Gson fills the field from either the "token" or the "sessionToken" JSON
 * key.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

data class SessionTokenResponse(
    @SerializedName(
        value = "token",
        alternate = ["sessionToken"]
    )
    val sessionToken: String? = null
) : ResponseContract
