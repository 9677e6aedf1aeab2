package com.seldefen.sdk.data.models.networking

/**
 * Represents the response model for a liveness check operation.
 *
 * This data class contains the result of the liveness check along with any relevant information.
 */
data class LivenessCheckResponseDto(
    val scanResultBlob: String = "",
    val isLive: Boolean,
) : ResponseContract
