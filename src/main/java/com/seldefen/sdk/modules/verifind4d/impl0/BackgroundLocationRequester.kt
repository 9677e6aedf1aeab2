/*
 * Requests fused location updates that are delivered to LocationUpdatesBroadcastReceiver through a
 * broadcast PendingIntent rather than a callback on this object. Start checks the permission,
 * marks the LiveData as active and registers the request. Stop clears the flag and unregisters the
 * same PendingIntent. Both methods write the LiveData through its value setter, so they must be
 * called on the main thread.
 */
package com.seldefen.sdk.modules.verifind4d.impl0

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.seldefen.sdk.modules.verifind4d.impl0.workmanager.fastestTimeInterval
import com.seldefen.sdk.modules.verifind4d.impl0.workmanager.repeatInterval
import com.seldefen.sdk.modules.verifind4d.providers.location.hasBgLocationPermission
import java.util.concurrent.TimeUnit

private const val TAG = "MyLocationManager"

class BackgroundLocationRequester(val context: Context): ITrackingHandler {

    private val receivingLocationUpdates: MutableLiveData<Boolean> = MutableLiveData(false)
    private val locationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    /**
     * Built on the first start or stop. The same explicit intent and request code 0 give the same
     * PendingIntent each time, so removeLocationUpdates matches the earlier request. It is mutable
     * so the location service can attach the results to the delivered intent.
     */
    private val pendingIntent: Lazy<PendingIntent> = lazy {
        val intent = Intent(context, LocationUpdatesBroadcastReceiver::class.java)
        intent.action = LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES
        PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    /**
     * With the shown settings of 60 minutes, the interval, fastest interval and max wait time are
     * each 3,600,000 ms.
     */
    private val locationRequest = LocationRequest.create().apply {
        interval = TimeUnit.MINUTES.toMillis(repeatInterval)
        fastestInterval = TimeUnit.MINUTES.toMillis(fastestTimeInterval)
        maxWaitTime = TimeUnit.MINUTES.toMillis(fastestTimeInterval)
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    fun getReceivingLocationUpdates(): LiveData<Boolean> = receivingLocationUpdates

    @SuppressLint("MissingPermission")
    override fun startLocationExtractionWork() {
        Log.d(TAG,"startLocationUpdates()")
        if (!context.hasBgLocationPermission(Manifest.permission.ACCESS_FINE_LOCATION)) return
        try {
            // Set before the request so observers see true at once. If the request throws
            // SecurityException, the flag is reset below.
            receivingLocationUpdates.value = true
            locationClient.requestLocationUpdates(locationRequest, pendingIntent.value)
        } catch (e: SecurityException) {
            receivingLocationUpdates.value = false
            Log.d(TAG, "Location permission revoked; details: $e")
        }
    }

    override fun stopLocationExtractionWork() {
        Log.d(TAG,"stopLocationUpdates()")
        receivingLocationUpdates.value = false
        locationClient.removeLocationUpdates(pendingIntent.value)
    }

}
