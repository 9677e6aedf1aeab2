package com.seldefen.sdk.data.models

import java.io.Serializable

/**
 * A single login credential field, identified by [name], carrying [value] with the given
 * [contentType] (defaults to `"string"`).
 */
data class ConnectLoginField(
    val name: String = "",
    val value: String = "",
    val contentType: String = "string"
) : Serializable
