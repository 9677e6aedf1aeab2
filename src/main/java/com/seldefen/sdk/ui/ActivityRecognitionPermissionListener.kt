/*
 * Adapts a plain callback to the permission listener: it runs only on grant, denial uses the
 * interface default, and rejection does nothing.
 */
package com.seldefen.sdk.ui

import com.seldefen.sdk.ui.permissions.ui.BasePermissionFragment

internal class ActivityRecognitionPermissionListener(private val function: () -> Unit): BasePermissionFragment.PermissionStateListener {
    override fun onGranted() {
        function()
    }

    override fun onDenied() {
        super.onDenied()
    }

    override fun onRejected() {
    }
}
