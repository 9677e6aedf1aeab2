/*
 * Requests foreground plus background location through BasePermissionFragment. The notice text
 * comes from a string resource, and no illustration is set.
 */
package com.seldefen.sdk.ui.permissions.ui

import com.seldefen.sdk.R

class BgLocationPermissionFragment : BasePermissionFragment() {

    override val permissions: List<String>
        get() = BG_LOCATION_PERMISSIONS

    override val rationaleDialogText: String
        get() = bgLocationRational

    override val rejectionDialogText: String
        get() = rationaleDialogText

    override val noticeText: String
        get() = getString(R.string.permission_notice_4_d_bg_location)

    override val noticeTitle: String
        get() = "Device Location (Background)"

    /**
     * Null keeps whatever image the shared layout already has.
     */
    override val illustrationResource: Int?
        get() = null
}
