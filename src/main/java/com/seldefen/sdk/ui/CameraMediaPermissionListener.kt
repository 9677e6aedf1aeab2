/*
 * Permission listener that runs its callback on grant, defers denial to the interface default and
 * ignores rejection.
 */
package com.seldefen.sdk.ui

import com.seldefen.sdk.ui.permissions.ui.BasePermissionFragment

internal class CameraMediaPermissionListener(val function: () -> Unit): BasePermissionFragment.PermissionStateListener {
    override fun onGranted() { function() }
    override fun onDenied() {
        super<BasePermissionFragment.PermissionStateListener>.onDenied()
    }
    override fun onRejected() {}
}
