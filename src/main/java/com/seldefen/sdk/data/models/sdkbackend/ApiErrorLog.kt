package com.seldefen.sdk.data.models.sdkbackend

import com.seldefen.sdk.core.Conf
import java.io.Serializable

/**
 * A failed API call, sent to the backend's api-errors endpoint. The JSON keys are the property
 * names.
 */
data class ApiErrorLog(
    val deviceFingerprint: String,
    val clientId: String,
    val customerReference: String,
    val method: String,
    val url: String,
    val body: String,
    val code: Int,
    val message: String,
    val clientMessage: String?,
    val hostApp: String = Conf.retrieveSource(),
    val platform: String = "android",
    val modeValue: String,
    val clientClock: String,
    val clientClockUtc: String
) : Serializable
