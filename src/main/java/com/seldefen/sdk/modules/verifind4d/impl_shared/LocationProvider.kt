package com.seldefen.sdk.modules.verifind4d.impl_shared

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.seldefen.sdk.core.logging.Logg

/**
 * Fused location updates at a fixed interval, delivered on the main looper (callers start it from
 * background threads too). Each result's last location is passed on, and may be null. It can be
 * stopped and started again; a missing permission only logs.
 */
internal class LocationProvider(private val context: Context) {

    /**
     * Built on first use, so constructing a provider stays cheap.
     */
    private val fusedClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    private var locationCallback: LocationCallback? = null

    @SuppressLint("MissingPermission")
    fun startLocationUpdates(intervalMillis: Long, listener: (Location?) -> Unit) {
        // A restart replaces the earlier request.
        stopLocationUpdates()

        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, intervalMillis).build()
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                listener(result.lastLocation)
            }
        }
        locationCallback = callback

        try {
            fusedClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
        } catch (ex: SecurityException) {
            locationCallback = null
            Logg.error("LocationProvider: missing location permission", ex)
        }
    }

    fun stopLocationUpdates() {
        locationCallback?.let { fusedClient.removeLocationUpdates(it) }
        locationCallback = null
    }
}
