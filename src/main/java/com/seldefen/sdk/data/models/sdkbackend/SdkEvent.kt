/*
 * Describes one SDK event as a Gson-serializable record that also implements CacheableLog through
 * its _id. It combines the event's name, data and description with device, client and capture-time
 * context.
 */
package com.seldefen.sdk.data.models.sdkbackend

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.data.CacheableLog
import java.io.Serializable
import java.util.UUID

/**
 * Each instance gets a fresh random UUID as _id unless one is passed, and copy() keeps the
 * existing id. capturedAtUtcIso is the only mutable field.
 */
data class SdkEvent(
    override val _id: String = UUID.randomUUID().toString(),
    @SerializedName("name")
    val name: String,
    @SerializedName("data")
    val data: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("sdkVariant")
    val sdkVariant: String = Conf.retrieveSource(),
    @SerializedName("sdkVersion")
    val sdkVersion: String = "1.4.0",
    @SerializedName("deviceFingerprint")
    val deviceFingerprint: String,
    @SerializedName("clientId")
    val clientId: String,
    @SerializedName("customerReference")
    val customerReference: String,
    @SerializedName("deviceOs")
    val deviceOs: String,
    @SerializedName("integrationMode")
    val integrationMode: String,
    @SerializedName("capturedAt")
    val capturedAt: String,
    @SerializedName("capturedAtUtcIso")
    var capturedAtUtcIso: String
) : Serializable, CacheableLog {
    /**
     * Holds only the event-specific fields, with the same null defaults as SdkEvent.
     */
    data class CoreParams(val name: String, val data: String? = null, val description: String? = null)
}
