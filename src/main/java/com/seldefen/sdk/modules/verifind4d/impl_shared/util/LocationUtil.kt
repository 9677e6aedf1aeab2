/*
 * Reports whether the GPS provider and the network location provider are each currently enabled,
 * asking the location manager reached through the held Context each time.
 */
package com.seldefen.sdk.modules.verifind4d.impl_shared.util

import android.content.Context
import android.location.LocationManager
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.locationManager

class LocationUtil(val context: Context) {

    fun isGpsEnabled(): Boolean {
        return context.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun isNetworkEnabled(): Boolean {
        return context.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
