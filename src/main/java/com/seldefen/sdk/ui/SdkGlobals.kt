/*
 * Shared logging tags, intent extra keys, a permission flag and product identifiers for the UI
 * package. JvmName puts these top-level declarations on the class SeldeFenActivityKt when called
 * from Java.
 */
@file:JvmName("SeldeFenActivityKt")

package com.seldefen.sdk.ui

import com.seldefen.sdk.core.logging.Logcat

/**
 * Each Logcat gets its own tag string.
 */
internal val logcat = Logcat("_SELDEFEN_")
internal val productFieldsLogcat = Logcat("#product-fields")
internal val verifindLogcat = Logcat("#verifind")
internal val backendLogcat = Logcat("backend")
internal val photosLogcat = Logcat("#photos")


const val EXTRA_KEY_PRODUCT = "extra_product"
const val EXTRA_KEY_WORKFLOW_STEP = "extra_workflow_step"
/**
 * Internal, unlike the two public extra keys above it, so only code in this module can use it.
 */
internal const val EXTRA_KEY_WORKFLOW_STEPS_COUNT = "extra_workflow_steps_count"


/**
 * Mutable global state that starts as false; nothing in this file sets it.
 */
internal var stepCountPermissionGranted = false

/**
 * Product codes are compared as plain strings, so their spelling and case must match exactly.
 */
const val PROD_CODE_AUTHENTICATION  = "authentication"
const val PROD_CODE_LIVENESS  = "liveness"
const val PROD_CODE_OCR  = "ocr"
const val PROD_CODE_VERIFIND  = "verifind"
const val PROD_CODE_VERIFIND_4D  = "verifind_4d"
const val PROD_CODE_BANK_STATEMENT  = "bank_statement"
const val PROD_CODE_LIVENESS_OCR  = "liveness_ocr"

/**
 * The authentication and liveness keywords have the same values as the matching product codes
 * above, so they compare equal across the two sets.
 */
const val PROD_KEYWORD_FACE_VERIFICATION = "face_verification"
const val PROD_KEYWORD_AUTHENTICATION = "authentication"
const val PROD_KEYWORD_LIVENESS = "liveness"
