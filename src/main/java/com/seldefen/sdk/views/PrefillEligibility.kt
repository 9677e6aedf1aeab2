@file:JvmName("FieldFillerKt")

package com.seldefen.sdk.views

import com.seldefen.sdk.data.models.Field

private val eligibleParentCodes = listOf(
    "applicant",
    "verify_verifind_sub",
    "verify_individual_address_sub",
)

val eligibleForPrefilling: List<String>
    get() = eligibleParentCodes

/**
 * True unless parentCode exactly equals one of the three listed codes.
 */
val Field.isNotEligibleForPrefilling
    get() = !(this.parentCode in eligibleForPrefilling)
