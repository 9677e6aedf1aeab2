/*
 * Request body pairing a request id with one location reading and its date, each sent as a string.
 */
package com.seldefen.sdk.data.models.networking

data class TrackingCoordinatesRequest(
    val requestId: Int,
    val latitude: String,
    val longitude: String,
    val date: String
)
