package com.seldefen.sdk.vendor

/**
 * Defaults are empty strings. VendorSession's init logs the two key texts only as empty or
 * redacted.
 */
internal data class VendorSessionConfig(
    val deviceKeyIdentifier: String = "",
    val publicEncryptionKey: String = "",
    val productionKeyText: String = "",
) {
    /**
     * The key's expiry date, from the "expiryDate = ..." line of the production key text; empty
     * when the text has no such line.
     */
    val keyExpiryDate: String
        get() = Regex("expiryDate\\s*=\\s*(\\S+)").find(productionKeyText)?.groupValues?.get(1) ?: ""
}
