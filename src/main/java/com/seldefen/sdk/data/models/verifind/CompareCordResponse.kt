package com.seldefen.sdk.data.models.verifind

import com.google.gson.annotations.SerializedName

/**
 * Whether the compared coordinates lie within the pin radius of the address.
 */
data class CompareCordResponse(
    @SerializedName("isInRadius")
    val isInRadius: Boolean = false
)
