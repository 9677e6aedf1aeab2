/*
 * Access token response with its lifetime and type, which default to empty or zero.
 */
package com.seldefen.sdk.data.models.networking

data class Token(
    val accessToken: String = "",
    val expiresIn: Int = 0,
    val tokenType: String = ""
) : ResponseContract
