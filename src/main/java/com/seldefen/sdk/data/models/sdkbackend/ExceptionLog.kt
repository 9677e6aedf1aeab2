package com.seldefen.sdk.data.models.sdkbackend

import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.data.CacheableLog
import java.io.Serializable
import java.util.UUID

/**
 * An exception caught in the SDK, cached in ExceptionLogStore and sent to the backend's
 * exceptions endpoint. Like SdkEvent, each log gets a random UUID as its _id.
 */
data class ExceptionLog(
    override val _id: String = UUID.randomUUID().toString(),
    val title: String,
    val message: String?,
    val exceptionClass: String,
    val stackTrace: String,
    val extras: HashMap<String, Any>? = null,
    val sdkVariant: String = Conf.retrieveSource(),
    val sdkVersion: String = "1.4.0",
    val deviceFingerprint: String,
    val clientId: String,
    val customerReference: String,
    val deviceOs: String,
    val integrationMode: String,
    val capturedAt: String,
    val capturedAtUtcIso: String
) : Serializable, CacheableLog
