/*
 * Holds field-code prefix strings and the list of address field keys, plus helpers that test a
 * code against that list and join an AddressData into one line of text.
 */
package com.seldefen.sdk.data.models

import com.seldefen.sdk.core.models.AddressData

internal const val APPLICANT_PREFIX           = "applicant::"
internal const val INDIVIDUAL_ADDRESS_PREFIX  = "verify_individual_address_sub::"
internal const val VERIFIND_PREFIX         = "verify_verifind::"
internal const val VERIFIND4D_PREFIX       = "verify_verifind_4d_sub::"
// Identity fields (idType, idNumber) read SeldeFenParams.inputData.identity.
internal const val IDENTITY_PREFIX         = "identity::"


// ── Address keys ───────────────────────────────────────────────────────
val ADDRESS_KEYS = listOf(
    "street",
    "address",
    "city",
    "cityName",
    "lga",
    "lgaName",
    "state",
    "stateName",
    "region",
    "district",
    "county",
    "subCounty",
    "town",
    "constituency",
    "municipality",
    "zone",
    "digitalAddress",
    "landmark",
    "area"
)

// ── Public utilities ───────────────────────────────────────────────────
fun isAddressKey(code: String): Boolean = code in ADDRESS_KEYS

/**
 * Blank address or lga parts are skipped, while state is appended even when empty; the regex then
 * strips trailing ", " runs, so "12 Main", blank lga and empty state give "12 Main".
 */
fun buildAddressTextForVerifind(addressData: AddressData): String {
    return buildString {
        addressData.address?.trim()?.takeIf { it.isNotEmpty() }?.let { append("$it, ") }
        addressData.lga?.trim()?.takeIf { it.isNotEmpty() }?.let { append("$it, ") }
        addressData.state?.trim()?.let { append(it) }
    }.replace(Regex("(,\\s)+$"), "")
}
