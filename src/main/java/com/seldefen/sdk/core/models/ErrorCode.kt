/*
 * Codes that classify a failed ErrorResult; E_GENERAL is its default.
 */
package com.seldefen.sdk.core.models

enum class ErrorCode {
    E_GENERAL,
    E_MISSING_SDK_PARAM,
    E_AUTH,
    E_PERMISSION,
    E_UNKNOWN,
    E_VERIFICATION_FAILED,
    E_USER_CANCELED
}
