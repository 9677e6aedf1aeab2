package com.seldefen.sdk.data.models.verifind4d

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * This data class contains spot check sensor data.
 */
data class SpotCheckPayload(
    @SerializedName("stepCountData")
    val stepCountData: StepCountData?,
    @SerializedName("motionData")
    val motionData: MotionDetectionData?,
    @SerializedName("accelerometerData")
    val accelerometerData: AccelerometerData?,
    @SerializedName("locationData")
    val locationData: LocationData?,
    @SerializedName("deviceInfoData")
    var deviceInfoData: DeviceInfoData?
) : Serializable
