/*
 * Gson-mapped body with workflow id, customer reference and optional applicant data, the last sent
 * under the JSON key applicant.
 */
package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.models.ApplicantData

data class CreateFlowRequestBody(
    @SerializedName("workflowId") val workflowId: Long = 0,
    @SerializedName("customerReference") val customerReference: String = "",
    @SerializedName("applicant") val applicantData: ApplicantData? = null
)
