/*
 * Request payload for submitting one workflow step, bundling applicant data, device and session
 * details, and SDK identification.
 */
package com.seldefen.sdk.data.models

import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.core.models.VerificationExtraData

/**
 * When omitted, workflowId and verificationId default to 0, and xUserAgent and
 * organisationExtraData default to null.
 */
data class WorkflowVerificationRequestBody(
    val applicant: ApplicantData?,
    val customerReference: String,
    val workflowId: Long = 0,
    val verificationId: Long = 0,
    val deviceFingerprint: String,
    val sessionStartedAt: String,
    val step: WorkflowStepForSubmit,
    val source: String,
    val sdkVersion: String,
    val xUserAgent: String? = null,
    val organisationExtraData: VerificationExtraData? = null
)
