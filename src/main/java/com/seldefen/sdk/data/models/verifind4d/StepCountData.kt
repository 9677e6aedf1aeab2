package com.seldefen.sdk.data.models.verifind4d

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.util.DateUtil
import java.io.Serializable
import java.util.Date

/**
 * This data class holds step count data.
 */
data class StepCountData(
    /**
     * The step count value.
     */
    @SerializedName("stepCount")
    val stepCount: Int,
    /**
     * The device boot time.
     */
    @SerializedName("deviceBootTime")
    val deviceBootTime: Date
) : Serializable {
    @SerializedName("capturedAt")
    var capturedAt: Date = DateUtil.now()
        set(value) {
            field = value
            // Refreshes the ISO string on every date assignment. The reverse is not synced:
            // setting capturedAtUtcIso alone leaves capturedAt stale.
            capturedAtUtcIso = DateUtil.toIsoUtc(value)
        }

    /**
     * Must follow capturedAt, whose default it formats when initialized.
     */
    @SerializedName("capturedAtUtcIso")
    var capturedAtUtcIso: String = DateUtil.toIsoUtc(capturedAt)
}
