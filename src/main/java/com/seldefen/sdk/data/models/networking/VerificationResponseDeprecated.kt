/*
 * Verification response with a summary and a status, both required and without SerializedName
 * keys.
 */
package com.seldefen.sdk.data.models.networking

data class VerificationResponseDeprecated(
    val id: Int = 0,
    val summary: VerifResponseSummaryObj,
    val status: VerifResponseStatusObj
) : ResponseContract
