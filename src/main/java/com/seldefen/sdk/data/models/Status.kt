/*
 * Serializable pair of state and status strings, read by Gson under keys equal to the property
 * names.
 */
package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Status(
    @SerializedName("state") val state: String,
    @SerializedName("status") val status: String
) : Serializable
