/*
 * Applies the basic location guard first and checks background location inside its callback. When
 * background permission is missing, the activity's permission UI receives a lambda that runs
 * onGranted through runGranted.
 */
package com.seldefen.sdk.ui.permissions.guards

import com.seldefen.sdk.ui.SeldeFenActivity

class BackgroundLocationPermissionGuard(val activity: SeldeFenActivity) {
    fun wrap(onGranted: () -> Unit) {
        BasicLocationPermissionGuard(activity = activity).wrap {
            runIfBackgroundLocationGranted(onGranted)
        }
    }

    private fun BackgroundLocationPermissionGuard.runIfBackgroundLocationGranted(
        onGranted: () -> Unit
    ) {
        if (activity.isBackgroundLocationPermissionGranted()) {
            onGranted()
        } else {
            activity.launchBackgroundLocationPermissionUI {
                runGranted(onGranted)
            }
        }
    }

    private fun BackgroundLocationPermissionGuard.runGranted(onGranted: () -> Unit) {
        onGranted()
    }
}
