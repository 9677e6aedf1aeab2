/*
 * Runs the callback at once when step count permission is already granted, and otherwise hands it
 * to the activity's activity recognition permission UI.
 */
package com.seldefen.sdk.ui.permissions.guards

import com.seldefen.sdk.ui.SeldeFenActivity

class ActivityRecognitionPermissionGuard(val activity: SeldeFenActivity) {
    fun wrap(onGranted: () -> Unit) {
        if (activity.isStepCountPermissionGranted()) {
            onGranted()
        } else {
            activity.launchActivityRecognitionPermissionUI(onGranted)
        }
    }
}
