package com.seldefen.sdk.data.models.verifind4d

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.util.DateUtil
import java.io.Serializable
import java.util.Date

/**
 * This data class holds the device details sent with each spot check. Each sensor flag is "YES"
 * or "NO".
 */
@Suppress("PropertyName")
data class DeviceInfoData(
    @SerializedName("product_model")
    val product_model: String,
    @SerializedName("os_version")
    val os_version: String,
    @SerializedName("screen_size")
    val screen_size: String,
    @SerializedName("processor")
    val processor: String,
    @SerializedName("storage")
    val storage: String,
    @SerializedName("network_type")
    val network_type: String,
    @SerializedName("sensor_magnetometer")
    val sensor_magnetometer: String,
    @SerializedName("sensor_barometer")
    val sensor_barometer: String,
    @SerializedName("sensor_accelerometer")
    val sensor_accelerometer: String,
    @SerializedName("sensor_step_counter")
    val sensor_step_counter: String,
    @SerializedName("sensor_gyroscope")
    val sensor_gyroscope: String,
    @SerializedName("sensor_light_meter")
    val sensor_light_meter: String,
    @SerializedName("sensor_proximity")
    val sensor_proximity: String,
    @SerializedName("sensor_gravity")
    val sensor_gravity: String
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

    /** The device model, product_model. */
    val deviceModel: String get() = product_model

    /** The OS version, os_version. */
    val operatingSystem: String get() = os_version
}
