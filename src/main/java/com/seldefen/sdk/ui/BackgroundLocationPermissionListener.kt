package com.seldefen.sdk.ui

import com.seldefen.sdk.ui.permissions.ui.BasePermissionFragment.PermissionStateListener

internal class BackgroundLocationPermissionListener: PermissionStateListener {
    override fun onGranted() {
        throw NullPointerException()
    }

    /**
     * Denial falls through to the interface's default handling; rejection does nothing.
     */
    override fun onDenied() {
        super<PermissionStateListener>.onDenied()
    }

    override fun onRejected() {
    }
}
