package com.seldefen.sdk.data.models.networking

/**
 * Public because InitializeResponse carries it; each key field defaults to an empty string.
 */
data class FacetecCredentials(
    val deviceKeyIdentifier: String = "",
    val publicFaceScanEncryptionKey: String = "",
    val productionKeyText: String = ""
) : ResponseContract
