package com.seldefen.sdk.vendor

/**
 * Defaults are empty strings. VendorSession's init logs the two key texts only as empty or
 * redacted.
 */
internal data class VendorSessionConfig(
    val deviceKeyIdentifier: String = "",
    val publicEncryptionKey: String = "",
    val productionKeyText: String = "",
)
