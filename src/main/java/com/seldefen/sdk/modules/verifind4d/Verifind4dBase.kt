/*
 * Provides the activity-recognition permission name, empty below Android Q where that permission
 * does not exist, and shorthand functions that build a fresh TrackingLogger on each call.
 */
package com.seldefen.sdk.modules.verifind4d

import android.content.Context
import android.os.Build

internal val PERM_ACTIVITY_RECOGNITION: String = if (requiresActivityRecognitionPermission()) android.Manifest.permission.ACTIVITY_RECOGNITION else ""
internal fun requiresActivityRecognitionPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q


internal fun trackingInstanceLog(context: Context, msg:String = "") {
    TrackingLogger(context).instanceLog(msg)
}

internal fun trackingLog(context: Context, scope:String = "", msg: String = "") {
    TrackingLogger(context).tickLog(scope, msg)
}
