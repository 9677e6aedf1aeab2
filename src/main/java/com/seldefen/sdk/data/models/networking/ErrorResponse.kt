/*
 * Carries an error status code, zero by default, and two nullable messages.
 */
package com.seldefen.sdk.data.models.networking

data class ErrorResponse(
    val statusCode: Int = 0,
    val message: String? = null,
    val devMessage: String? = null
) : ResponseContract
