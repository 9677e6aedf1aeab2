/*
 * Serializable record of one tracking session, holding its profile, identifiers, start time and
 * lifecycle status, plus mutable fields updated while tracking runs.
 */
package com.seldefen.sdk.data.models.verifind4d

import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.util.getCurrentDate
import com.seldefen.sdk.data.models.WorkflowResponse
import java.io.Serializable

internal data class VerifindSessionRef(
    val profileId: String,
    val verifindId: Long = 0,
    var startedAt: String = getCurrentDate("yyyy-MM-dd HH:mm:ss"),
    val customerReference: String? = null,
    var status: VerifindTrackingStatus = VerifindTrackingStatus.PENDING,
    val trackingDurationInSeconds: Long = 0L,
): Serializable {
    /**
     * Properties declared in the body stay out of the data class's equals, hashCode, copy and
     * toString.
     */
    var spotCheckCaptureOnTrackingStartDone: Boolean= false
    var spotCheckIntervalInMinutes: Int = Conf.Verifind.SPOT_CHECK_INTERVAL_MINUTES
    var timeRemainingInSeconds: Long = 0
    var workflowResponse: WorkflowResponse? = null

    /**
     * STOPPED satisfies none of these three checks.
     */
    fun isActive(): Boolean = status == VerifindTrackingStatus.STARTED

    fun isComplete(): Boolean = status == VerifindTrackingStatus.COMPLETE

    fun isPending(): Boolean = status == VerifindTrackingStatus.PENDING
}
