/*
 * Carries a single status string, empty when none is given.
 */
package com.seldefen.sdk.data.models.networking

data class GenericCheckResponseDto(
    val status: String = ""
) : ResponseContract
