/*
 * Verification outcome whose fields Gson maps from the JSON keys of the same names.
 */
package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each field defaults to an empty string, not null, when no value is given.
 */
data class WorkflowVerificationStatus(
    @SerializedName("state")
    val state: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("subStatus")
    val subStatus: String = "",
    @SerializedName("statusMessage")
    val statusMessage: String = ""
) : Serializable
