/*
 * Response echoing a request id with a success flag for a coordinates upload.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

data class TrackingCoordinatesResponse(

    @SerializedName("requestId")
    val requestId: Int,

    @SerializedName("success")
    val success: Boolean
)
