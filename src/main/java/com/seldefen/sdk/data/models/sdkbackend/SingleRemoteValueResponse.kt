package com.seldefen.sdk.data.models.sdkbackend

/**
 * Represents the response for a single remote value, containing the data.
 *
 * @property data The remote value.
 */
data class SingleRemoteValueResponse(
    val data: RemoteValue
)
