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
 * The token is looked up by client id in clientIdTokens. An unknown id gets an empty token instead
 * of failing. 18000 seconds is five hours.
 */
fun makeMockInitResponse(clientId: String): InitializeResponse {
    return InitializeResponse(
        SdkSettings(
            sdkTimeout = 200,
            clientCountryCode = "NG"
        ),
        Token(
            token = clientIdTokens[clientId] ?: "",
            expiresInSeconds = 18000,
            tokenType = "Bearer"
        ),
        FacetecCredentials(
            key = "DEVICE_KEY_PLACEHOLDER",
            publicSigningKey = "-----BEGIN PUBLIC KEY-----\\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5PxZ3DLj+zP6T6HFgzzk\\nM77LdzP3fojBoLasw7EfzvLMnJNUlyRb5m8e5QyyJxI+wRjsALHvFgLzGwxM8ehz\\nDqqBZed+f4w33GgQXFZOS4AOvyPbALgCYoLehigLAbbCNTkeY5RDcmmSI/sbp+s6\\nmAiAKKvCdIqe17bltZ/rfEoL3gPKEfLXeN549LTj3XBp0hvG4loQ6eC1E1tRzSkf\\nGJD4GIVvR+j12gXAaftj3ahfYxioBH7F7HQxzmWkwDyn3bqU54eaiB7f0ftsPpWM\\nceUaqkL2DZUvgN0efEJjnWy5y1/Gkq5GGWCROI9XG/SwXJ30BbVUehTbVcD70+ZF\\n8QIDAQAB\\n-----END PUBLIC KEY-----"
        ),
        environment = InitializeResponse.Environment(
            type = "development",
            state = "live",
            facetecEnabled = true
        )
    )
}

fun makeMockWorkflowResponse(
    context: Context,
    body: WorkflowVerificationRequestBody,
    mockType: MockWorkflowType = MockWorkflowType.WORKFLOW_COMPLETE
): WorkflowResponse {
    // A new ClientSession is built on every call, only to read flowRequestId.
    val session = ClientSession(context)

    // Only WORKFLOW_COMPLETE counts as complete. SUCCESSFUL_STEP and WORKFLOW_COMPLETE both count
    // as successful, so any other type gives a "Failed" message.
    val isComplete = mockType == MockWorkflowType.WORKFLOW_COMPLETE
    val isSuccessful = mockType == MockWorkflowType.SUCCESSFUL_STEP || mockType == MockWorkflowType.WORKFLOW_COMPLETE

    // The reply echoes the request's customerReference and the session's flowRequestId. Status
    // stays "success" even when the message is "Failed". A complete workflow has a null
    // processedAt, while any other type gets a step.
    return WorkflowResponse(
        data = ApplicantData(),
        checksum = DateUtil.toIsoUtc(),
        createntityDateTime = DateUtil.toIsoDateTime(),
        customerReference = body.customerReference,
        hasHaltedProcessing = false,
        flowRequestId = session.flowRequestId,
        isCondition = true,
        message = if (isSuccessful) "Success" else "Failed",
        numberErrorsOnProcessing = 4,
        processedAt = if (isComplete) null else makeMockWorkflowStep(),
        processedDateTime = DateUtil.toIsoDateTime(),
        status = WorkflowVerificationStatus(
            code = "",
            verificationStatus = "success",
            message = "success"
        ),
        verificationComplete = isComplete,
        workflow = WorkflowMetadata(
            id = 12,
            name = "Mock Workflow",
            shortCode = "GHA"
        )
    )
}

/**
 * Every mock step is step 2 and marked successful, whatever the workflow type.
 */
fun makeMockWorkflowStep(): WorkflowStep {
    return WorkflowStep(
        createntityDateTime = DateUtil.toIsoUtc(),
        message = "Mock Workflow Step",
        results = listOf(),
        status = "",
        step = 2,
        successful = true,
        processedDateTime = DateUtil.toIsoUtc()
    )
}

val oldToken =
    "OLD_TOKEN_PLACEHOLDER"

val expiredToken =
    "EXPIRED_TOKEN_PLACEHOLDER"


val clientIdTokens = mapOf(
    "CLIENT_ID_PLACEHOLDER" to "ACCESS_TOKEN_PLACEHOLDER"
)
