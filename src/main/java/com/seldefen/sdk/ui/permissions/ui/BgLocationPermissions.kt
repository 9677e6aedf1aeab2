/*
 * Builds the permission list and the settings-directed rationale text for background location.
 */
@file:JvmName("BgLocationPermissionFragmentKt")

package com.seldefen.sdk.ui.permissions.ui

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.os.Build

const val bgLocationRational: String =
    "For more accurate results, we need Background Location permissions to be granted. To continue, kindly go to your app settings to grant the location permission. Select the \"Allow all the time\" option."

/**
 * toMutableList copies LOCATION_PERMISSIONS, so the shared list stays unchanged. On API 29 and
 * above this gives [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION], and below that only
 * [ACCESS_FINE_LOCATION].
 */
val BG_LOCATION_PERMISSIONS: List<String> =
    LOCATION_PERMISSIONS.toMutableList().apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            add(ACCESS_BACKGROUND_LOCATION)
    }
