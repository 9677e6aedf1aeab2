/*
 * Carries the user agent string sent with a session token request.
 */
package com.seldefen.sdk.data.models.networking

data class SessionTokenRequestData(
    val apiUserAgentString: String
)
