/*
 * Context helpers for the tracking module: app version lookup, system service and LocationUtil
 * access, a location permission check, and toasts that can be requested from any thread.
 */
package com.seldefen.sdk.modules.verifind4d.impl_shared.domain

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.seldefen.sdk.modules.verifind4d.impl_shared.util.LocationUtil

private fun showToast(
    showLong: Boolean,
    context: Context,
    msg: String,
) = Toast.makeText(
    context,
    msg,
    if (showLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT,
).show()

/**
 * API 33 and later need the PackageInfoFlags overload, while older releases use the int-flag one;
 * a null versionName becomes an empty string.
 */
internal fun Context.appVersion(): String =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(
            packageName, PackageManager.PackageInfoFlags.of(0)
        )
    } else {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0)
    }.versionName ?: ""

internal val Context.locationManager: LocationManager get() = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager

/**
 * Builds a new LocationUtil on every access.
 */
internal val Context.locationUtil: LocationUtil get() = LocationUtil(this)

/**
 * True only when both coarse and fine location are granted.
 */
internal fun Context.hasLocationPermission() =
    ContextCompat.checkSelfPermission(
        this, Manifest.permission.ACCESS_COARSE_LOCATION
    ) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
        this, Manifest.permission.ACCESS_FINE_LOCATION
    ) == PERMISSION_GRANTED

internal fun Context.toast(
    msg: String,
    showLong: Boolean = false,
) {
    // Posting to the main looper lets callers on worker threads show a toast, which needs a looper
    // thread.
    Handler(Looper.getMainLooper()).post {
        showToast(showLong, this, msg)
    }
}
