package com.seldefen.sdk.data.models.verifind4d

import java.util.Date

/**
 * The last known location and when it was received.
 */
data class LatLon(
    val latitude: Double,
    val longitude: Double,
    val date: Date
)
