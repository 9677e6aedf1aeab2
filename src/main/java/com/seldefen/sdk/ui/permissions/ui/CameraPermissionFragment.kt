/*
 * Requests camera and, depending on the API level, storage access through BasePermissionFragment,
 * with a resource notice and no illustration.
 */
package com.seldefen.sdk.ui.permissions.ui

import com.seldefen.sdk.R

class CameraPermissionFragment : BasePermissionFragment() {

    override val permissions: List<String>
        get() = CAMERA_MEDIA_PERMISSIONS

    /**
     * The same text serves as the rejection text, and it names storage even on API levels where
     * the list holds only CAMERA.
     */
    override val rationaleDialogText: String
        get() = "To complete the verification, we need permissions for camera and file storage. Kindly go to app settings and grant permissions for (a) Camera; (b) Files and media."

    override val rejectionDialogText: String
        get() = rationaleDialogText

    override val noticeText: String
        get() = getString(R.string.permission_notice__camera)

    override val noticeTitle: String
        get() = "Device Camera, File and Media"

    override val illustrationResource: Int?
        get() = null
}
