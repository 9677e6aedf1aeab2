package com.seldefen.sdk.modules.verifind4d.impl0

import android.content.Context
import com.seldefen.sdk.modules.verifind4d.impl0.workmanager.WorkManagerHandler

/**
 * The TrackingHandler interface exposes the following main methods:
 *  1. startLocationExtractionWork
 *  2. stopLocationExtractionWork
 *
 * It is implemented by the classes in the package to define the implementation methods
 * for each of the specified work types defined in [TrackingServiceType].
 *
 * There is a BackgroundReceiver implementation where a FusedLocationProvider's request for
 * location updates is handed over to LocationUpdatesBroadcastReceiver's implementation of
 * BroadcastReceiver to fulfil background location extraction and processing work.
 */
interface ITrackingHandler {

    fun startLocationExtractionWork()

    fun stopLocationExtractionWork()

    companion object {
        // Each call builds a new handler. ForegroundService and WorkManager both yield a
        // WorkManagerHandler, so they schedule the same unique periodic work. The when is
        // exhaustive, so a new TrackingServiceType must be mapped here before it compiles.
        fun getInstance(context: Context, type: TrackingServiceType): ITrackingHandler {
            return when (type) {
                TrackingServiceType.WorkManager ->  WorkManagerHandler(context)
                TrackingServiceType.ForegroundService -> WorkManagerHandler(context)
                TrackingServiceType.BackgroundReceiver -> BackgroundLocationRequester(context)
            }
        }
    }

}
