/*
 * Holds a request body that Gson serializes using the annotated JSON keys, with device details in
 * a nested type; both types are Serializable.
 */
package com.seldefen.sdk.data.models.sdkbackend

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only sdkVersion has a default, so callers must supply every other field.
 */
data class LinkupRequestDto(
    @SerializedName("sdkVariant")
    val sdkVariant: String,
    @SerializedName("customerReference")
    val customerReference: String,
    @SerializedName("device")
    val device: Device,
    @SerializedName("sdkVersion")
    val sdkVersion: String = "1.4.0",
    @SerializedName("facetecKeyExpiryDate")
    val facetecKeyExpiryDate: String,
    @SerializedName("facetecVersion")
    val facetecVersion: String,
): Serializable {
    data class Device(
        val fingerprint: String,
        val manufacturer: String,
        val model: String,
        val os: String,
    ) : Serializable
}
