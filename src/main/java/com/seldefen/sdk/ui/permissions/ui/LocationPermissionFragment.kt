/*
 * Requests fine location through BasePermissionFragment, taking its texts from a string resource
 * and a shared rationale constant. No illustration is set.
 */
package com.seldefen.sdk.ui.permissions.ui

import com.seldefen.sdk.R

class LocationPermissionFragment : BasePermissionFragment() {
    override val permissions: List<String>
        get() = LOCATION_PERMISSIONS

    override val rationaleDialogText: String
        get() = locationRational

    override val rejectionDialogText: String
        get() = rationaleDialogText

    override val noticeText: String
        get() = getString(R.string.permission_notice__location)

    override val noticeTitle: String
        get() = "Device Location (In-App)"

    override val illustrationResource: Int?
        get() = null
}
