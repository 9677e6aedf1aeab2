/*
 * Reads device location from the fused location client, either as the last known fix or as a
 * stream of periodic updates. getLastLocation and getLastLocationData check permission first and
 * throw at once when it is missing. startLocationUpdates collects getLocationUpdates on an IO
 * scope and maps each Location to LocationData. getLocationUpdates is a callbackFlow that
 * registers a LocationCallback and unregisters it when collection ends, so stopLocationUpdates, by
 * cancelling the scope's children, also removes the callbacks.
 */
package com.seldefen.sdk.modules.verifind4d.providers.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.seldefen.sdk.data.models.verifind4d.LocationData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class LocationExtractor(context: Context) {
    private val context: Context = context
    private val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * SupervisorJob keeps one failed collection from cancelling the scope or the other
     * collections.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Throws(Exception::class)
    fun getLastLocation(listener: (Location?) -> Unit) {
        if (!context.hasLocationPermission()) {
            throw Exception("Missing location permission")
        }
        // Only success reaches listener; if the task fails, listener is never called, and a null
        // location means no fix is cached.
        fusedClient.lastLocation.addOnSuccessListener {
            listener(it)
        }
    }

    @Throws(Exception::class)
    fun getLastLocationData(listener: (LocationData?) -> Unit) {
        // A null location is dropped here, so listener is not called at all in that case.
        getLastLocation { location ->
            if (location != null) {
                listener(LocationData(location.latitude, location.longitude))
            }
        }
    }

    // with fixed location updates interval
    fun startLocationUpdates(interval: Long, listener: (LocationData?) -> Unit) {
        // The flow comes from a new LocationExtractor on the same context, but it is collected in
        // this instance's scope, so this instance's stopLocationUpdates still ends it. Errors from
        // the flow, such as a missing permission or disabled providers, are printed by catch and
        // end that collection without reaching listener.
        LocationExtractor(context).getLocationUpdates(interval)
            .catch { it.printStackTrace() }
            .onEach {
                listener(
                    LocationData(it.latitude, it.longitude)
                )
            }
            .launchIn(scope)
    }

    @SuppressLint("MissingPermission")
    private fun getLocationUpdates(interval: Long): Flow<Location> = callbackFlow {
        // Throwing inside callbackFlow closes the flow with this exception before any callback is
        // registered.
        if (!context.hasLocationPermission()) {
            throw Exception("Missing location permission")
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Fails only when both providers are off; either one enabled is enough.
        if (!gpsEnabled && !networkEnabled) {
            throw Exception("GPS is disabled")
        }

        // Granularity follows the permission actually granted. Waiting for an accurate location
        // can delay the first update.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, interval).apply {
            setGranularity(Granularity.GRANULARITY_PERMISSION_LEVEL)
            setWaitForAccurateLocation(true)
        }.build()

        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                super.onLocationResult(result)
                // Only the newest location in a batch is sent; earlier ones in the same result are
                // dropped.
                result.locations.lastOrNull()?.let {
                    // send suspends, and the callback runs on the main looper outside any
                    // coroutine, so it is launched in the producer scope.
                    launch { send(it) }
                }
            }
        }

        fusedClient.requestLocationUpdates(request, callback, Looper.getMainLooper())

        // Suspends until the collector is cancelled or the channel closes, then unregisters the
        // callback.
        awaitClose {
            fusedClient.removeLocationUpdates(callback)
        }
    }

    fun stopLocationUpdates() {
        // Ends every collection started through this scope, which unregisters their callbacks.
        // The scope itself stays open, so a later startLocationUpdates collects again.
        scope.coroutineContext.cancelChildren()
    }
}

// Background location needs no runtime grant before Android 10
fun Context.hasBgLocationPermission(permission: String): Boolean {
    // From Q (API 29) onward, and for every other permission string, the runtime grant below
    // decides.
    if (permission == "android.permission.ACCESS_BACKGROUND_LOCATION" && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        return true
    }
    return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun Context.hasLocationPermission(): Boolean {
    // Both coarse and fine permissions must be granted, so approximate-only access returns false.
    return ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
}
