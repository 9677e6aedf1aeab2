/*
 * Verification status response holding a status and a state string, both empty by default.
 */
package com.seldefen.sdk.data.models.networking

data class VerifResponseStatusObj(
    val status: String = "",
    val state: String = ""
) : ResponseContract
