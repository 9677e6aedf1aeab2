/*
 * Wraps LocationProvider so a tracking session can start and stop periodic location updates and
 * read the newest fix at any time. startListening registers updateLocation as the callback. Each
 * non-null update overwrites locationData. getLocationData returns null until the first fix
 * arrives, and it keeps returning the last fix after stopListening.
 */
package com.seldefen.sdk.modules.verifind4d.providers.location

import android.content.Context
import android.location.Location
import com.seldefen.sdk.data.models.verifind4d.LocationData
import com.seldefen.sdk.modules.verifind4d.impl_shared.LocationProvider
import com.seldefen.sdk.modules.verifind4d.providers.TrackingDataProvider

// Keeps the latest device location reported by LocationProvider
internal class LocationDataProvider(private val context: Context) : TrackingDataProvider() {
    /**
     * Passed as the update interval on every startListening call.
     */
    private val interval = 20000L
    /**
     * Created on first use, so constructing this provider does not touch LocationProvider.
     */
    private val locationProvider by lazy { LocationProvider(context) }
    private var locationData: LocationData? = null

    private fun updateLocation(location: Location?) {
        // A null location is ignored, so the previous fix stays readable.
        if (location != null) {
            locationData = LocationData(
                latitude = location.latitude,
                longitude = location.longitude
            )
        }
    }

    override fun startListening() {
        locationProvider.startLocationUpdates(interval) {
            updateLocation(it)
        }
    }

    override fun stopListening() {
        locationProvider.stopLocationUpdates()
    }

    fun getLocationData(): LocationData? {
        return locationData
    }
}
