/*
 * Bundles enrolment request fields, a free-form data map and applicant details for Gson to
 * serialize under annotated keys.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.core.models.VerificationExtraData

data class EnrolRequestData(
    @SerializedName("source") val source: String,
    @SerializedName("sdkVersion") val sdkVersion: String,
    @SerializedName("customerReference") val customerReference: String,
    @SerializedName("xUserAgent") val xUserAgent: String,
    @SerializedName("productCode") val productCode: String,
    @SerializedName("data") val data: HashMap<String, Any>,
    @SerializedName("applicant")
    val applicant: ApplicantData,
    @SerializedName("logId") val logId: String? = null,
    val organisationExtraData: VerificationExtraData? = null
): ResponseContract
