/*
 * Serializable workflow descriptor with id, name and country code, read by Gson under matching
 * keys; no field has a default.
 */
package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkflowMetadata(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("countryCode")
    val countryCode: String,
) : Serializable
