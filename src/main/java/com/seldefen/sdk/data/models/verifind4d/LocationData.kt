package com.seldefen.sdk.data.models.verifind4d

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.util.DateUtil
import java.io.Serializable
import java.util.Date

/**
 * This data class holds a location fix.
 */
data class LocationData(
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double
) : Serializable {
    @SerializedName("capturedAt")
    var capturedAt: Date = DateUtil.now()
        set(value) {
            field = value
            capturedAtUtcIso = DateUtil.toIsoUtc(value)
        }

    /**
     * Declared after capturedAt so that its initializer reads the already-set default date.
     */
    @SerializedName("capturedAtUtcIso")
    var capturedAtUtcIso: String = DateUtil.toIsoUtc(capturedAt)

    val lat: Double get() = latitude

    val lng: Double get() = longitude
}
