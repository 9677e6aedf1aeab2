package com.seldefen.sdk.modules.verifind4d.impl_shared.util

import android.content.Context
import android.location.LocationManager
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.getLocationManager

class LocationUtil(val context: Context) {

    /**
     * Both checks report only whether the provider is switched on in settings, not whether a fix
     * is available.
     */
    fun isGpsEnabled(): Boolean {
        return getLocationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun isNetworkEnabled(): Boolean {
        return getLocationManager(context).isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
