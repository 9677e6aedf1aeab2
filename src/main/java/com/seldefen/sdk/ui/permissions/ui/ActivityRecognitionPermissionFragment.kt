/*
 * Supplies BasePermissionFragment with the activity recognition permission, its notice texts and
 * an illustration. The base class drives the whole request flow from these values.
 */
package com.seldefen.sdk.ui.permissions.ui

import com.seldefen.sdk.R
import com.seldefen.sdk.modules.verifind4d.PERM_ACTIVITY_RECOGNITION

class ActivityRecognitionPermissionFragment : BasePermissionFragment() {

    /**
     * The list holds one permission, so the base class's granted and rationale checks depend on
     * this single entry.
     */
    override val permissions: List<String>
        get() = listOf(PERM_ACTIVITY_RECOGNITION)

    override val rationaleDialogText: String
        get() = acRecognitionPermRational

    override val rejectionDialogText: String
        get() = rationaleDialogText

    override val noticeText: String
        get() = "For more accurate results, we would need access to the \"Activity Recognition\" feature. Click Next to proceed and allow the required permission."

    override val noticeTitle: String
        get() = "Activity Recognition"

    override val illustrationResource: Int?
        get() = R.drawable.ic_activity_recognition_illustr
}
