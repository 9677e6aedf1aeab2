/*
 * Builds the request body for a verification call, which Gson writes under the exact key names in
 * each @SerializedName.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.models.ApplicantData

/**
 * Only xUserAgent is optional. data is a free-form map whose values Gson writes according to their
 * runtime types.
 */
data class VerificationRequestData(
    @SerializedName("source")
    val source: String,
    @SerializedName("sdkVersion")
    val sdkVersion: String,
    @SerializedName("productCode")
    val productCode: String,
    @SerializedName("customerReference")
    val customerReference: String,
    @SerializedName("applicant")
    val applicant: ApplicantData,
    @SerializedName("data")
    val data: HashMap<String, Any>,
    @SerializedName("xUserAgent")
    val xUserAgent: String? = null,
)
