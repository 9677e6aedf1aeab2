/*
 * Internal request body pairing applicant data with a session result map and a user-agent string
 * under the annotated JSON keys.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.models.ApplicantData

internal data class IdMatchEnrolmentRequestData(
    @SerializedName("applicant")
    val applicant: ApplicantData,
    @SerializedName("sessionResult")
    val sessionResult: HashMap<String, Any>,
    @SerializedName("xUserAgent")
    val xUserAgent: String
)
