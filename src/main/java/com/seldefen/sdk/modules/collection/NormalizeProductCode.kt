package com.seldefen.sdk.modules.collection

/**
 * The product code as used in field-code prefixes ("<code>::<field code>"): every Verifind
 * variant (any code containing "verify_verifind", e.g. "verify_verifind_4d_sub") becomes
 * "verify_verifind"; other codes are returned unchanged.
 */
fun normalizeProductCode(code: String): String {
    return if (code.contains(VERIFIND_PRODUCT_CODE)) VERIFIND_PRODUCT_CODE else code
}

private const val VERIFIND_PRODUCT_CODE = "verify_verifind"
