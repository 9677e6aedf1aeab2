/*
 * Streams high-accuracy device locations to one listener while the SDK activity is started and in
 * implicit Verifind mode. start stores the listener, builds the fused client, callback and request
 * once, and then begins updates. The module observes the activity lifecycle, so onStart resumes
 * updates, onStop removes them and onDestroy clears everything. isLocationUpdating prevents
 * registering the callback twice. Without location permission start returns before building
 * anything, so later onStart calls cannot begin updates until start is called again after a grant.
 */
package com.seldefen.sdk.ui

import android.location.Location
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.seldefen.sdk.core.permissions.PermissionTask
import com.seldefen.sdk.ui.permissions.ui.LOCATION_PERMISSIONS

internal class LocationHandlerModule(activity: SeldeFenActivity): BaseSeldeFenModule(activity) {
    interface LocationListener {
        fun onLocationChanged(parent: LocationHandlerModule, deviceLocation: Location)
    }

    /**
     * Only the listener from the latest start call is kept; a later call replaces it.
     */
    private var locationListener: LocationListener? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private var locationRequest: LocationRequest? = null
    /**
     * True from a request until the next removal, and checked by start and onStart so the same
     * callback is not registered again.
     */
    private var isLocationUpdating: Boolean = false
    private val locationPermissions = LOCATION_PERMISSIONS

    init {
        // Registered at construction, so lifecycle callbacks reach the module from the start;
        // onDestroy removes it.
        activity.lifecycle.addObserver(this)
    }

    fun start(locationListener: LocationListener) {
        // Location permission must be granted first
        if(!PermissionTask.isGranted(activity, locationPermissions)) return
        this.locationListener = locationListener
        // Client, callback and request are created on the first permitted start and reused until
        // onDestroy clears them.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    // Only the newest location in each result is forwarded, and the listener field
                    // is read at delivery time, so a replaced or cleared listener gets no further
                    // updates.
                    locationResult.lastLocation?.let { lastLocation ->
                        this@LocationHandlerModule.locationListener?.onLocationChanged(this@LocationHandlerModule, lastLocation)
                    }
                }
            }
            // Requests a location about every 10000 ms (10 s) at high accuracy, with granularity
            // matched to the granted permission level and a wait for an accurate fix.
            locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000L).apply {
                setGranularity(Granularity.GRANULARITY_PERMISSION_LEVEL)
                setWaitForAccurateLocation(true)
            }.build()
        }
        // startLocationUpdates can still return without requesting, for example outside implicit
        // mode, which leaves the flag false.
        if(locationRequest != null && !isLocationUpdating)
            startLocationUpdates()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Updates resume here only in implicit mode; outside it, any running updates are removed.
        if(activity.isVerifindImplicit()){
            if(!isLocationUpdating)
                startLocationUpdates()
        }
        else {
            removeLocationUpdates()
        }
    }
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        removeLocationUpdates()
    }
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        activity.lifecycle.removeObserver(this)

        removeLocationUpdates()

        // After these are cleared, removeLocationUpdates does nothing and a later start would
        // build a new client.
        fusedLocationClient = null
        locationRequest = null
        locationCallback = null
        locationListener = null
    }

    fun removeLocationUpdates(){
        // Without a callback nothing has been requested, so there is nothing to remove.
        if(locationCallback != null) {
            fusedLocationClient?.removeLocationUpdates(locationCallback!!)
            isLocationUpdating = false
        }
    }
    private fun startLocationUpdates(){
        // Every path to a request passes these checks, so updates never begin outside implicit
        // mode or without permission, even from onStart.
        if(!activity.isVerifindImplicit())
            return
        if(!PermissionTask.isGranted(activity, locationPermissions))
            return
        // Both are null until a permitted start builds them or after onDestroy clears them.
        val request = locationRequest ?: return
        val callback = locationCallback ?: return

        fusedLocationClient?.requestLocationUpdates(request, callback, null)
        isLocationUpdating = true
    }

    companion object
}
