package com.seldefen.sdk.data.models.verifind4d

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.util.DateUtil
import java.io.Serializable
import java.util.Date

/**
 * This data class holds an accelerometer reading on the three axes.
 */
data class AccelerometerData(
    @SerializedName("x")
    val x: Float,
    @SerializedName("y")
    val y: Float,
    @SerializedName("z")
    val z: Float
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
}
