/*
 * Chains guards in a fixed order: basic location, then background location, then activity
 * recognition. Each step is passed to the previous guard as its onGranted callback.
 */
package com.seldefen.sdk.ui.permissions.guards

import com.seldefen.sdk.ui.SeldeFenActivity

class Verifind4dPermissionsGuard(val activity: SeldeFenActivity) {
    fun wrap(onGranted: () -> Unit) {
        BasicLocationPermissionGuard(activity).wrap {
            requireBackgroundLocation(onGranted)
        }
    }

    private fun Verifind4dPermissionsGuard.requireBackgroundLocation(onGranted: () -> Unit) {
        // BackgroundLocationPermissionGuard runs its own basic location check again before
        // checking background location.
        BackgroundLocationPermissionGuard(activity).wrap {
            requireActivityRecognition(onGranted)
        }
    }

    private fun Verifind4dPermissionsGuard.requireActivityRecognition(onGranted: () -> Unit) {
        ActivityRecognitionPermissionGuard(activity).wrap(onGranted)
    }
}
