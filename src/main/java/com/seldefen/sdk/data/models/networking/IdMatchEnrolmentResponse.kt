/*
 * Gson maps the enrolment reply's JSON keys onto this model.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

/**
 * When built in code, the reference ID and scan blob default to empty strings.
 */
data class IdMatchEnrolmentResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("externalDatabaseRefID")
    val externalDatabaseRefID: String = "",
    @SerializedName("scanResultBlob")
    val scanResultBlob: String = ""
) : ResponseContract
