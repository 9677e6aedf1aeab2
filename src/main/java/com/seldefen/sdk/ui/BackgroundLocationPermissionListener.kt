/*
 * Turns a callback into a permission listener that runs it on grant, keeps the interface's default
 * denial handling and ignores rejection.
 */
package com.seldefen.sdk.ui

import com.seldefen.sdk.ui.permissions.ui.BasePermissionFragment.PermissionStateListener

internal class BackgroundLocationPermissionListener(private val function: () -> Unit): PermissionStateListener {
    override fun onGranted() {
        function()
    }

    override fun onDenied() {
        super<PermissionStateListener>.onDenied()
    }

    override fun onRejected() {
    }
}
