package com.seldefen.sdk.modules.verifind4d.core

import android.content.Context
import android.location.Location

import com.seldefen.sdk.DevMode
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.util._not
import com.seldefen.sdk.core.util.getHasNetwork
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.core.util.StringPack
import com.seldefen.sdk.data.models.verifind4d.LocationData
import com.seldefen.sdk.data.models.verifind4d.SpotCheckPayload
import com.seldefen.sdk.data.models.verifind4d.TrackingEndpointRequest
import com.seldefen.sdk.modules.verifind4d.trackingInstanceLog
import com.seldefen.sdk.modules.verifind4d.trackingLog
import com.seldefen.sdk.modules.verifind4d.providers.AccelerometerDataProvider
import com.seldefen.sdk.modules.verifind4d.providers.DeviceFingerPrintProvider
import com.seldefen.sdk.modules.verifind4d.providers.MotionDetectionDataProvider
import com.seldefen.sdk.modules.verifind4d.providers.StepCountDataProvider
import com.seldefen.sdk.modules.verifind4d.providers.deviceinfo.DeviceInfoDataProvider
import com.seldefen.sdk.modules.verifind4d.providers.location.LocationDataProvider

/**
 * Takes one snapshot of sensor, location and device data per captureData call, stores it in the
 * session cache, and sends every stored payload in a single tracking request.
 */
internal class TrackingSpotCheckManager(private val context: Context) {

    companion object {
        const val SCOPE = "TrackingSpotCheckManager"
    }

    private val stepCountProvider = StepCountDataProvider(context)
    private val accelerometerProvider = AccelerometerDataProvider(context)
    private val motionDetectionProvider = MotionDetectionDataProvider(context)
    private val locationProvider = LocationDataProvider(context)
    private val deviceInfoProvider = DeviceInfoDataProvider(context)
    private val fingerPrintProvider = DeviceFingerPrintProvider(context)

    private val sessionManager = VerifindSessionManager(context)
    private val clientSession = ClientSession(context)
    /**
     * Lazy, so the request facade is only built when a request is actually sent.
     */
    private val requestFacade = lazy { createRequestFacade() }

    private fun createRequestFacade(): TrackingRequestFacade {
        return TrackingRequestFacade(context, sessionManager)
    }

    /**
     * captureData does nothing until activate() sets this; deactivate() clears it.
     */
    private var active = false

    fun activate(): TrackingSpotCheckManager {

        // The location provider only runs when the location-tick mode is off. deactivate() applies
        // the same check, so start and stop stay paired.
        if (Conf.Verifind.isImpl1WithLocationTick()._not()) {
            locationProvider.startListening()
        }

        stepCountProvider.startListening()
        accelerometerProvider.startListening()
        motionDetectionProvider.startListening()
        deviceInfoProvider.startListening()
        fingerPrintProvider.startListening()

        active = true

        return this
    }

    /**
     * A non-null location is used as given; with null, the location provider's latest reading is
     * used instead, and that may itself be null.
     */
    fun captureData(location: Location?) {
        if (active) {

            // Capture location data.
            val locationData = when (location == null) {
                true -> locationProvider.getLocationData()
                false -> LocationData(
                    latitude = location.latitude,
                    longitude = location.longitude
                )
            }?.apply {
                // Location gets its own timestamp, taken before recordedAt, which all other
                // readings share.
                capturedAt = DateUtil.now()
            }

            // One timestamp for every sensor reading, so they line up as one capture.
            val recordedAt = DateUtil.now()

            // Capture step count data.
            val stepCountData = stepCountProvider.stepCountData?.apply {
                capturedAt = recordedAt
            }

            // Capture motion detection data.
            val motionDetectionData = motionDetectionProvider.motionDetectionData?.apply {
                capturedAt = recordedAt
            }

            // Capture accelerometer data.
            val accelerometerData = accelerometerProvider.accelerometerData?.apply {
                capturedAt = recordedAt
            }

            // Capture device info data.
            val deviceInfoData = deviceInfoProvider.getDeviceInfoData().apply {
                // Unlike the other providers, device info is not null-checked and always gets a
                // timestamp.
                capturedAt = recordedAt
            }

            // Create spotcheck payload to proceed with meta data as one object
            val spotCheckPayload = SpotCheckPayload(
                stepCountData = stepCountData,
                motionData = motionDetectionData,
                accelerometerData = accelerometerData,
                locationData = locationData,
                deviceInfoData = deviceInfoData
            )

            val log = StringPack()

            // Save payload
            sessionManager.savePayload(spotCheckPayload)
            log.add("Payload saved")
            // Payloads are not cleared here, so the count keeps growing until the session clears
            // them.
            log.add("numPayloads: ${sessionManager.getPayloads().size}")
            log.add("locationData: ${spotCheckPayload.locationData}")
            log.add("stepCountData: ${spotCheckPayload.stepCountData}")

            // Retrieve all payloads into array.
            val trackingEndpointRequest = TrackingEndpointRequest(
                verifindId = sessionManager.getVerifindId(),
                spotCheckPayloads = sessionManager.getPayloads(),
                deviceFingerprint = fingerPrintProvider.fingerPrintData
                    .ifEmpty { clientSession.deviceFingerprint }
            )

            // The summary is logged in one entry after the request is built.
            trackingLog(context, SCOPE, log.build())

            // --------------------------------------------------
            // Send tracking request.
            // --------------------------------------------------
            trackingLog(context, SCOPE, "******** SEND TRACKING REQUEST ********")

            // Offline, nothing is sent, but the payload is already cached. The next capture with
            // network sends it along with the newer ones.
            when (getHasNetwork(context)) {
                true -> {
                    // Send tracking request.
                    if (
                        DevMode.Verifind.shouldIgnoreTrackingRequest().not() &&
                        DevMode.Verifind.isLocalDebugTrackingServiceMode().not()
                    ) {
                        // Sent only when neither dev flag is set. In local-debug mode without the
                        // ignore flag, nothing is sent and no note is logged.
                        requestFacade.value.sendTrackingRequest(trackingEndpointRequest)
                    } else if (DevMode.Verifind.shouldIgnoreTrackingRequest()) {
                        trackingLog(context, SCOPE, "+++ NOTE: In debug testing mode - tracking request not sent. +++")
                    }

                    // Debug log
                    trackingInstanceLog(context)
                }
                false -> {
                    trackingInstanceLog(context, "*** [NO INTERNET] ***")
                    trackingLog(context, SCOPE, "No network. Save payload for later.")
                }
            }

        }
    }

    fun deactivate() {

        // Mirrors activate(), so the location provider is only stopped when it was started.
        if (Conf.Verifind.isImpl1WithLocationTick()._not()) {
            locationProvider.stopListening()
        }

        stepCountProvider.stopListening()
        accelerometerProvider.stopListening()
        motionDetectionProvider.stopListening()
        deviceInfoProvider.stopListening()
        fingerPrintProvider.stopListening()

        active = false
    }

}
