/*
 * Builds the camera and storage permission list once, choosing entries by the device's API level.
 */
@file:JvmName("CameraPermissionFragmentKt")

package com.seldefen.sdk.ui.permissions.ui

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Build

val CAMERA_MEDIA_PERMISSIONS: List<String> =
    mutableListOf(
        CAMERA,
        READ_EXTERNAL_STORAGE,
    ).apply {
        // API 28 or below gives CAMERA, READ and WRITE. API 29 to 32 keeps CAMERA and READ. API 33
        // and up leaves only CAMERA.
        when {
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.P -> {
                add(WRITE_EXTERNAL_STORAGE)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                remove(READ_EXTERNAL_STORAGE)
            }
        }
    }
