/*
 * Top-level helpers: a null-tolerant, case-insensitive substring test, a launcher for this app's
 * system settings page that sends any launch exception to the backend log, a fixed
 * service-code-to-icon map, and two tiny helpers, one that never runs its lambda and one that
 * negates a boolean.
 */
@file:JvmName("UtilsKt")

package com.seldefen.sdk.core.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.seldefen.sdk.R
import com.seldefen.sdk.core.backend.actions.BackendExceptionLogAction

/**
 * Matches exactly 11 digits, a 0, then 7, 8 or 9, then nine digits, e.g. 08012345678.
 */
const val PATTERN_NG_GSM_LOCAL_PHONE = "^0[7-9][0-9]{9}$"

/**
 * The codes digital_identity and identity_document share one drawable.
 */
private val serviceCodeIcons = hashMapOf<String, Int>().apply {
    put("address", R.drawable.address_icon)
    put("biometrics", R.drawable.biometrics)
    put("digital_identity", R.drawable.digital_identity)
    put("identity_document", R.drawable.digital_identity)
    put("business_identity", R.drawable.business)
    put("background_verification", R.drawable.background_verification)
    put("account_number", R.drawable.bank_account)
    put("asset", R.drawable.assets)
}

/**
 * A null receiver gives false instead of throwing; "Hello".lowerContains("ELL") is true.
 */
fun String?.lowerContains(other: String): Boolean {
    return this?.contains(other, ignoreCase = true) ?: false
}

fun openAppSettings(context: Context) {
    try {
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    } catch (e: Exception) {
        // Report the failure to open the app settings to the backend
        BackendExceptionLogAction(context).logException(e)
    }
}

/**
 * Hands out the shared map itself, so any change a caller makes is seen by every later caller.
 */
fun getServiceCodeIconsMap(): HashMap<String, Int> {
    return serviceCodeIcons
}

fun _debug(action: () -> Any?) {
    // Intentionally does nothing; the action is never run.
}

fun _not(b: Boolean): Boolean {
    return !b
}
