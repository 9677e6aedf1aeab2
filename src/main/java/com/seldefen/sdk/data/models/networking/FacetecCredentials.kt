package com.seldefen.sdk.data.models.networking

/**
 * Kept internal to the SDK; each key field defaults to an empty string.
 */
internal data class FacetecCredentials(
    val deviceKeyIdentifier: String = "",
    val publicFaceScanEncryptionKey: String = "",
    val productionKeyText: String = ""
) : ResponseContract
