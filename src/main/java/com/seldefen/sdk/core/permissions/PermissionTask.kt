package com.seldefen.sdk.core.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Requests a set of runtime permissions for a fragment through the Activity Result API. It must be
 * made before the fragment is started (e.g. in onCreate), since that is when the request is
 * registered. The outcome of a request goes to one of the registered callbacks:
 * granted (all of them), denied (refused, the system may ask again) or rejected (refused with no
 * further prompt possible: only the app settings can grant it).
 */
class PermissionTask(private val fragment: Fragment, private val permissions: List<String>) {

    private var onGrantedCallback: (() -> Unit)? = null
    private var onRejectedCallback: (() -> Unit)? = null
    private var onDeniedCallback: (() -> Unit)? = null

    private val launcher: ActivityResultLauncher<Array<String>> =
        fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onResult(results)
        }

    fun register(
        onGrantedCallback: () -> Unit,
        onRejectedCallback: () -> Unit,
        onDeniedCallback: () -> Unit
    ): PermissionTask {
        this.onGrantedCallback = onGrantedCallback
        this.onRejectedCallback = onRejectedCallback
        this.onDeniedCallback = onDeniedCallback
        return this
    }

    fun execute() {
        launcher.launch(requested(permissions).toTypedArray())
    }

    private fun onResult(results: Map<String, Boolean>) {
        val activity = fragment.activity ?: return
        when {
            isGranted(activity, permissions) -> onGrantedCallback?.invoke()
            // An interrupted request comes back empty: nothing was refused, so it counts as denied.
            results.isEmpty() || shouldShowRationaleUI(activity, permissions) -> onDeniedCallback?.invoke()
            else -> onRejectedCallback?.invoke()
        }
    }

    companion object {
        /** Empty names stand for permissions that this Android version doesn't have. */
        private fun requested(permissions: List<String>) = permissions.filter { it.isNotEmpty() }

        fun isGranted(context: Context, permissions: List<String>): Boolean =
            requested(permissions).all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }

        /**
         * True when the system would show a rationale for any refused permission, i.e. the user
         * refused it before but can still be asked.
         */
        fun shouldShowRationaleUI(activity: Activity, permissions: List<String>): Boolean =
            requested(permissions).any {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            }
    }
}
