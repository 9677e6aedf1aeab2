/*
 * Holds the scan result fields read from JSON: blob, liveness and success flags, match level,
 * optional document data, an external reference and two retry flags.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

/**
 * Only isLive and message lack defaults, so direct construction must pass both.
 */
data class FacetecResultMeta(
    @SerializedName("scanResultBlob")
    val scanResultBlob: String? = null,
    @SerializedName("isLive")
    val isLive: Boolean,
    @SerializedName("message")
    val message: String,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("matchLevel")
    val matchLevel: Double = 0.0,
    @SerializedName("documentData")
    val documentData: DocumentData? = null,
    @SerializedName("externalDatabaseRefID")
    val externalDatabaseRefID: String = "",
    @SerializedName("canRetryLiveness")
    val canRetryLiveness: Boolean = false,
    @SerializedName("canRetryOcr")
    val canRetryOcr: Boolean = false
): ResponseContract
