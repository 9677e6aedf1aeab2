/*
 * Defines the in-app location rationale and the base location permission list.
 */
@file:JvmName("LocationPermissionFragmentKt")

package com.seldefen.sdk.ui.permissions.ui

import android.Manifest.permission.ACCESS_FINE_LOCATION

const val locationRational: String =
    "In order to verify your location, we need Location permissions. Kindly go to app settings to grant Location permission. Choose the \"Allow while using the app.\" and select \"Use Precise Location\"."

/**
 * BG_LOCATION_PERMISSIONS starts from this list, so any entry added here is also requested by the
 * background screen.
 */
val LOCATION_PERMISSIONS: List<String> = listOf(ACCESS_FINE_LOCATION)
