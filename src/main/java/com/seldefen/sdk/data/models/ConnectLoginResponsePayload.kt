package com.seldefen.sdk.data.models

import java.io.Serializable

/** Login response envelope. */
data class ConnectLoginResponsePayload(
    val status: Int? = null,
    val responseCode: Int = 0,
    // Untyped, since its shape is not fixed.
    val data: Any? = null
) : Serializable
