/*
 * Server reply to a tracking request, giving whether the session is still active and how many
 * seconds remain.
 */
package com.seldefen.sdk.data.models.verifind4d

import com.seldefen.sdk.data.models.networking.ResponseContract

internal data class TrackingEndpointResponse(
    val verifindId: Long,
    val isSessionActive: Boolean,
    val timeRemainingInSeconds: Long, //in sec
): ResponseContract
