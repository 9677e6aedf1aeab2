/*
 * Builds canned networking replies without a server: an init reply whose access token comes from
 * the clientIdTokens table, and workflow replies whose shape is chosen by MockWorkflowType.
 * makeMockWorkflowResponse reads the flow request id from a ClientSession and calls
 * makeMockWorkflowStep for every type except WORKFLOW_COMPLETE. Timestamps are taken at call time,
 * so two calls give different values.
 */
package com.seldefen.sdk.core.networking

import android.content.Context
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.data.models.WorkflowMetadata
import com.seldefen.sdk.data.models.WorkflowResponse
import com.seldefen.sdk.data.models.WorkflowStep
import com.seldefen.sdk.data.models.WorkflowVerificationRequestBody
import com.seldefen.sdk.data.models.WorkflowVerificationStatus
import com.seldefen.sdk.data.models.networking.FacetecCredentials
import com.seldefen.sdk.data.models.networking.InitializeResponse
import com.seldefen.sdk.data.models.networking.SdkSettings
import com.seldefen.sdk.data.models.networking.Token

/**
 * Fills the settings, token and credentials with fixed values except the access token, which is
 * looked up by clientId; an id missing from clientIdTokens yields an empty token rather than an
 * error.
 */
fun makeMockInitResponse(clientId: String): InitializeResponse {
    return InitializeResponse(
        SdkSettings(
            countryCode = "NG"
        ),
        Token(
            accessToken = clientIdTokens[clientId] ?: "",
            expiresIn = 18000,
            tokenType = "Bearer"
        ),
        FacetecCredentials(
            deviceKeyIdentifier = "DEVICE_KEY_PLACEHOLDER",
            publicFaceScanEncryptionKey = "-----BEGIN PUBLIC KEY-----\\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5PxZ3DLj+zP6T6HFgzzk\\nM77LdzP3fojBoLasw7EfzvLMnJNUlyRb5m8e5QyyJxI+wRjsALHvFgLzGwxM8ehz\\nDqqBZed+f4w33GgQXFZOS4AOvyPbALgCYoLehigLAbbCNTkeY5RDcmmSI/sbp+s6\\nmAiAKKvCdIqe17bltZ/rfEoL3gPKEfLXeN549LTj3XBp0hvG4loQ6eC1E1tRzSkf\\nGJD4GIVvR+j12gXAaftj3ahfYxioBH7F7HQxzmWkwDyn3bqU54eaiB7f0ftsPpWM\\nceUaqkL2DZUvgN0efEJjnWy5y1/Gkq5GGWCROI9XG/SwXJ30BbVUehTbVcD70+ZF\\n8QIDAQAB\\n-----END PUBLIC KEY-----"
        ),
        environment = InitializeResponse.Environment(
            appEnvironment = "development",
            credentialsEnvironment = "live",
            allowedWhiteLabel = false
        )
    )
}

fun makeMockWorkflowResponse(
    context: Context,
    body: WorkflowVerificationRequestBody,
    mockType: MockWorkflowType = MockWorkflowType.WORKFLOW_COMPLETE
): WorkflowResponse {
    // A new ClientSession is built on each call only to read flowRequestId; when that is null the
    // reply id becomes 0.
    val session = ClientSession(context)

    // Both flags come from mockType alone: WORKFLOW_COMPLETE gives true and true, SUCCESSFUL_STEP
    // gives false and true, FAILED_STEP gives false and false, so only FAILED_STEP makes
    // statusMessage read Failed.
    val isComplete = mockType == MockWorkflowType.WORKFLOW_COMPLETE
    val isSuccessful = mockType == MockWorkflowType.SUCCESSFUL_STEP || mockType == MockWorkflowType.WORKFLOW_COMPLETE

    // The reply echoes the request's customerReference and the session's flowRequestId. Status
    // stays "success" even when the message is "Failed". A complete workflow has a null
    // step, while any other type gets a step.
    return WorkflowResponse(
        applicant = ApplicantData(),
        createdAt = DateUtil.toIsoDateTime(),
        completedAt = if (isComplete) DateUtil.toIsoDateTime() else "",
        customerReference = body.customerReference,
        expired = false,
        id = session.flowRequestId ?: 0,
        isLive = false,
        status = "success",
        stepsCount = 2,
        step = if (isComplete) null else makeMockWorkflowStep(),
        updatedAt = DateUtil.toIsoDateTime(),
        verificationStatus = WorkflowVerificationStatus(
            status = "success",
            statusMessage = if (isSuccessful) "Success" else "Failed"
        ),
        requestCompleted = isComplete,
        workflowMetadata = WorkflowMetadata(
            id = 12,
            name = "Mock Workflow",
            countryCode = "GHA"
        )
    )
}

/**
 * Every mock step is step 2 and marked submitted, whatever the workflow type.
 */
fun makeMockWorkflowStep(): WorkflowStep {
    // The step's timestamps come from DateUtil.toIsoUtc, whereas the workflow reply uses
    // DateUtil.toIsoDateTime, and each field makes its own call.
    return WorkflowStep(
        createdAt = DateUtil.toIsoUtc(),
        name = "Mock Workflow Step",
        products = listOf(),
        serviceCode = "",
        stepNumber = 2,
        submitted = true,
        updatedAt = DateUtil.toIsoUtc()
    )
}

/** What makeMockWorkflowResponse answers: the last step (the workflow is complete) or a step with one to follow. */
enum class MockWorkflowType {
    WORKFLOW_COMPLETE,
    SUCCESSFUL_STEP,
    /**
     * FAILED_STEP is the only type for which makeMockWorkflowResponse sets isSuccessful to false;
     * its reply still carries a step and has requestCompleted false.
     */
    FAILED_STEP
}

val oldToken =
    "OLD_TOKEN_PLACEHOLDER"

val expiredToken =
    "EXPIRED_TOKEN_PLACEHOLDER"


/**
 * makeMockInitResponse looks up a client id here, so a client id must be a key in this map to
 * receive a non-empty access token.
 */
val clientIdTokens = mapOf(
    "CLIENT_ID_PLACEHOLDER" to "ACCESS_TOKEN_PLACEHOLDER"
)
