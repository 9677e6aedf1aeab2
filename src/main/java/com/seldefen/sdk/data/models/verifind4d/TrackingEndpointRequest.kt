/*
 * Request body for the tracking endpoint, serialized by Gson under the keys in each SerializedName
 * annotation, so spotCheckPayloads goes out as "dataPayloads".
 */
package com.seldefen.sdk.data.models.verifind4d

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.data.models.networking.ResponseContract
import java.util.Date

/**
 * Both timestamps default at construction from separate DateUtil.now() calls, so the Date and the
 * ISO string can differ slightly.
 */
internal data class TrackingEndpointRequest(
    @SerializedName("verifindId") val verifindId: Long,
    @SerializedName("dataPayloads") val spotCheckPayloads: List<SpotCheckPayload>,
    @SerializedName("deviceFingerprint") val deviceFingerprint: String,
    @SerializedName("submittedAt") val submittedAt: Date = DateUtil.now(),
    @SerializedName("submittedAtUtcIso") val submittedAtUtcIso: String = DateUtil.toIsoUtc(DateUtil.now()),
): ResponseContract
