package com.seldefen.sdk.data.models

import java.io.Serializable

/** Login request body. */
data class ConnectLoginRequestPayload(
    val sessionId: String = "",
    /** Optional selected account. */
    val account: String? = null,
    /** Credential fields, each carrying a `contentType`. */
    val fields: List<ConnectLoginField>? = null,
    val isLive: Boolean = false
) : Serializable
