package com.seldefen.sdk.data.models

import java.io.Serializable

/**
 * Session request body. The auth method defaults to `"internet_banking"`.
 */
data class ConnectSessionRequestPayload(
    val bankId: String = "",
    val authMethodType: String = "internet_banking"
) : Serializable
