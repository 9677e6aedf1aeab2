/*
 * Holds a verification result: the same Gson-mapped fields as VerificationResponse except meta,
 * with id 0 and the others null by default.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.models.ApplicantData

data class VerificationResult(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("customerReference") val customerReference: String? = null,
    @SerializedName("applicant") val applicant: ApplicantData? = null,
    @SerializedName("status") val status: VerifResponseStatusObj? = null,
): ResponseContract
