/*
 * Runs the callback at once when location permission is granted, and otherwise passes it to the
 * activity's location permission UI.
 */
package com.seldefen.sdk.ui.permissions.guards

import com.seldefen.sdk.ui.SeldeFenActivity

class BasicLocationPermissionGuard(val activity: SeldeFenActivity) {
    fun wrap(onGranted: () -> Unit) {
        if (activity.isLocationPermissionGranted()) {
            onGranted()
        } else {
            activity.launchLocationPermissionUI(onGranted)
        }
    }
}
