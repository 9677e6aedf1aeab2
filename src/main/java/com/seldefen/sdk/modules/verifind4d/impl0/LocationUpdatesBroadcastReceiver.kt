/*
 * Handles the broadcasts produced by the fused location request. Each intent with the expected
 * action is unpacked into latitude/longitude pairs, and a non-empty batch is handed to a
 * background thread. That thread asks for the country states and LGAs. Only on a successful,
 * non-null response does it post a notification naming one state and its first LGA and log the
 * batch to the cache. onReceive resets the context, cache and notification id fields on every
 * call, and the other methods rely on those values.
 */
package com.seldefen.sdk.modules.verifind4d.impl0

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationResult
import com.seldefen.sdk.core.networking.SeldeFenRepo
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.data.models.verifind4d.LocationData
import com.seldefen.sdk.modules.verifind4d.cache.Verifind4DCache
import com.seldefen.sdk.modules.verifind4d.impl0.workmanager.createNotificationChannel
import com.seldefen.sdk.modules.verifind4d.impl0.workmanager.makeNotificationBuilder
import java.util.concurrent.Executors

private const val TAG = "LUBroadcastReceiver"

class LocationUpdatesBroadcastReceiver : BroadcastReceiver() {

    lateinit var context: Context
    internal lateinit var cache: Verifind4DCache

    lateinit var notificationManager: NotificationManager
    var notificationId: Int = 0

    override fun onReceive(context: Context, intent: Intent) {
        this.context = context
        cache = Verifind4DCache.getInstance(context)
        notificationId = cache.getCreateNotificationId()
        Log.d(TAG, "onReceive() context:$context, intent:$intent")

        // Intents with any other action are ignored.
        if (intent.action == ACTION_PROCESS_UPDATES) {
            val locationAvailability = LocationAvailability.extractLocationAvailability(intent)
            if (locationAvailability != null) {
                // Unavailability is only logged, and any locations in the same intent are still
                // processed below.
                if (!locationAvailability.isLocationAvailable) {
                    Log.d(TAG, "Location services are no longer available!")
                }
            }
            LocationResult.extractResult(intent)?.let { result ->
                val list = result.locations.map { location ->
                    LocationData(latitude = location.latitude, longitude = location.longitude)
                }
                // Intents without a LocationResult, or with no locations, stop here.
                if (list.isNotEmpty()) {
                    handleLocations(ArrayList(list))
                }
            }
        }
    }

    private fun handleLocations(list: ArrayList<LocationData>) {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannel(notificationManager)
        makeNotificationBuilder(context)
        // A new single-thread executor is created for each batch, which keeps the network call off
        // the main thread that onReceive runs on.
        Executors.newSingleThreadExecutor().execute {
            fetchStatesAndUpload(list)
        }
    }

    private fun fetchStatesAndUpload(list: List<LocationData>) {
        // When the response is not a Success or its data is null, nothing is notified and the
        // batch is not logged to the cache.
        SeldeFenRepo(context).getCountryStatesAndLGAs("NG") { stateResponse ->
            if (stateResponse is Result.Success && stateResponse.data != null) {
                // A random state and its first LGA are shown in the notification
                val state = stateResponse.data[(1..36).random()]
                val lga = state.lgas.first()
                var message = "Location data uploaded"
                message += " (${state.name} | ${lga.name}"
                val builder = makeNotificationBuilder(context).setContentText(message)
                // Posting with an id that is already shown replaces that notification.
                notificationManager.notify(notificationId, builder.build())
                cache.logLocationDataList(list)
            }
        }
    }

    companion object {
        const val ACTION_PROCESS_UPDATES = "com.seldefen.sdk.modules.verifind.backgroundwork.background.ACTION_PROCESS_UPDATES"
    }

}
