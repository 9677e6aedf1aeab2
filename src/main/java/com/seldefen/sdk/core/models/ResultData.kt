/*
 * Serializable result payload in which only productCode is required and every other field defaults
 * to null.
 */
package com.seldefen.sdk.core.models

import com.seldefen.sdk.data.models.networking.VerificationResult

import java.io.Serializable

data class ResultData(
    val customerReference: String? = null,
    val flowId: Long? = null,
    val verification: VerificationResult? = null,
    val productCode: String,
) : Serializable
