package com.seldefen.sdk.data.models.sdkbackend

/**
 * Reply of the telemetry endpoints. No member is read, so every field is optional and an empty
 * JSON object parses.
 */
data class DrySuccessResponse(
    val success: Boolean? = null,
    val message: String? = null
)
