/*
 * Runs the callback at once when camera and media permissions are granted, and otherwise passes it
 * to the activity's matching permission UI.
 */
package com.seldefen.sdk.ui.permissions.guards

import com.seldefen.sdk.ui.SeldeFenActivity

class CameraPermissionsGuard(val activity: SeldeFenActivity) {
    fun wrap(onGranted: () -> Unit) {
        if (activity.isCameraMediaPermissionsGranted()) {
            onGranted()
        } else {
            activity.launchCameraMediaPermissionUI(onGranted)
        }
    }
}
