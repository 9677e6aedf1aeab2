/*
 * Serializable pair of identity type and number, both defaulting to empty strings.
 */
package com.seldefen.sdk.core.models

import java.io.Serializable

data class IdentityData(
    var idType: String = "",
    var idNumber: String = "",
) : Serializable
