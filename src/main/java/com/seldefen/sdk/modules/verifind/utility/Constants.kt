/*
 * Holds shared key strings, an API path and one request code for the verifind module, so every
 * class that passes or reads a value under one of these keys uses the same spelling.
 */
package com.seldefen.sdk.modules.verifind.utility

internal object Constants {

    const val CLIENT_ID: String = "CLIENT_ID"
    const val BEARER_TOKEN: String = "BEARER_TOKEN"
    const val STATEMENT_BANK: String = "STATEMENT_BANK"
    const val verifind = "/v1/ng/verifind"
    const val VERIFIND_REQUEST: String = "VERIFIND_REQUEST"
    const val USER_COUNTRY_SHORT_CODE = "USER_COUNTRY_SHORT_CODE"
    const val EXTRA_VERIFICATION = "extra_statement_verification"
    const val EXTRA_VERIFICATION_SESSION_ID = "statement_verification_session_id"
    const val EXTRA_FLAG_IS_FOR_WORKFLOW = "FLAG_IS_FOR_WORKFLOW"

    const val LONGITUDE = "LONGITUDE_REQUEST"
    const val LATITUDE = "LATITUDE_REQUEST"
    const val LOCATION_REQUEST_CODE = 4555
}
