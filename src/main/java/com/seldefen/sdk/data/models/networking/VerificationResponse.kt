/*
 * Maps a verification response from JSON via Gson, binding each property to its SerializedName
 * key.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.models.ApplicantData

/**
 * Defaults let it be built with no arguments: id is 0 and the rest null.
 */
data class VerificationResponse(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("customerReference") val customerReference: String? = null,
    @SerializedName("applicant") val applicant: ApplicantData? = null,
    @SerializedName("status") val status: VerifResponseStatusObj? = null,
    @SerializedName("meta") val meta: VerificationResultMeta? = null,
): ResponseContract
