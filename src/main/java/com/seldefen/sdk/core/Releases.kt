/*
 * Defines feature key strings. RC places some of them in release feature lists, where lookups
 * compare them by exact string equality.
 */
package com.seldefen.sdk.core

const val FEATURE_VERIFIND_FOR_COLLECTION = "ft.verifind_basic"
const val FEATURE_STATEMENT_VERIFICATION = "ft.statement_verification"
const val FEATURE_OCR_IN_WORKFLOW = "ft.ocr_in_workflow"
const val FEATURE_AUTHENTICATION = "ft.authentication"
const val FEATURE_WHITELABEL = "ft.whitelabel"
const val FEATURE_WORKFLOW = "ft.workflow"
const val FEATURE_VERIFIND_FOR_WORKFLOW = "ft.verifind_for_workflow"
const val FEATURE_VERIFIND_4D = "ft.verifind_4d"
const val FEATURE_TRACK_FACETEC_VERSION = "ft.track_facetec_version"
