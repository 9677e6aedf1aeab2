/*
 * Holds a fixed, read-only table from form field keys to their maximum lengths, exposed through
 * getCodeRules. Validator.getRules reads it, and keys not listed here give null.
 */
@file:JvmName("ValidatorKt")

package com.seldefen.sdk.core.util

private val codeRules = mapOf<String, ValidatorAttributes>(
    "rcNumber" to ValidatorAttributes(maxLength = 15),
    "accountNumber" to ValidatorAttributes(maxLength = 12),
    "applicant_idNumber" to ValidatorAttributes(maxLength = 11),
    "idNumber" to ValidatorAttributes(maxLength = 21),
    "phone" to ValidatorAttributes(maxLength = 14),
    "employerPhone" to ValidatorAttributes(maxLength = 14),
)

fun getCodeRules(): Map<String, ValidatorAttributes> {
    return codeRules
}
