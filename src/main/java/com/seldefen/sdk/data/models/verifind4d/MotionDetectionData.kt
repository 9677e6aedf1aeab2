/*
 * Holds a Gson-serializable motion detection flag with its capture time, kept both as a Date and
 * as a UTC ISO string that the capturedAt setter keeps in step.
 */
package com.seldefen.sdk.data.models.verifind4d

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.util.DateUtil
import java.io.Serializable
import java.util.Date

/**
 * This data class holds the values for motion detection.
 */
data class MotionDetectionData(
    /**
     * Whether motion was detected.
     */
    @SerializedName("motionDetected")
    val motionDetected: Boolean
) : Serializable {
    @SerializedName("capturedAt")
    var capturedAt: Date = DateUtil.now()
        set(value) {
            field = value
            // Reassigning capturedAt always refreshes the string, but writing capturedAtUtcIso
            // directly leaves the Date unchanged.
            capturedAtUtcIso = DateUtil.toIsoUtc(value)
        }

    /**
     * Initializers bypass the setter, so this derives the first string itself; it must stay
     * declared after capturedAt to read an initialized value.
     */
    @SerializedName("capturedAtUtcIso")
    var capturedAtUtcIso: String = DateUtil.toIsoUtc(capturedAt)
}
