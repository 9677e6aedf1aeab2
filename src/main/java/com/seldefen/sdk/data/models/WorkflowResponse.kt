package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.data.models.networking.FacetecResultMeta
import java.io.Serializable

/**
 * @property stepsCount - total number of steps in the flow
 * @property step - current step
 * @property verificationStatus - status of the verification
 * @property requestCompleted - whether request is completed or not
 * */
data class WorkflowResponse(
        @SerializedName("applicant")
        val applicant: ApplicantData,

        @SerializedName("createdAt")
        val createdAt: String,

        @SerializedName("completedAt")
        val completedAt: String,

        @SerializedName("customerReference")
        val customerReference: String,

        @SerializedName("expired")
        val expired: Boolean,

        @SerializedName("id")
        val id: Long,

        @SerializedName("isLive")
        val isLive: Boolean,

        @SerializedName("status")
        val status: String,

        @SerializedName("stepsCount")
        val stepsCount: Int,

        @SerializedName("step")
        val step: WorkflowStep?,

        @SerializedName("updatedAt")
        val updatedAt: String,

        @SerializedName("verificationStatus")
        val verificationStatus: WorkflowVerificationStatus,

        @SerializedName("requestCompleted")
        val requestCompleted: Boolean,

        @SerializedName("workflowMetadata")
        val workflowMetadata: WorkflowMetadata,

        @SerializedName("livenessCheck")
        val facetecResultMeta: FacetecResultMeta? = null
) : Serializable
