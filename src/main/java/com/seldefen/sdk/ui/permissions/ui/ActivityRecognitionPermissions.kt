/*
 * Holds the settings-directed rationale text that the activity recognition fragment returns for
 * both of its dialog texts.
 */
@file:JvmName("ActivityRecognitionPermissionFragmentKt")

package com.seldefen.sdk.ui.permissions.ui

const val acRecognitionPermRational =
    "For more accurate results, we would need access to the Activity Recognition feature. Kindly go to app settings and allow \"Activity Recognition\" for this app."
