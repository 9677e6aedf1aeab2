/*
 * Drives a developer debug bar for the tracking session. setup shows the bar only when Verifind 4D
 * is enabled, wires the buttons and sets the tracking toggle to match whether the tracking service
 * is running. The toggle swaps roles: applyTrackingMode makes it stop tracking, and
 * exitTrackingMode makes it start a mock session, each by replacing its click listener. Test
 * requests reuse one facade and one fingerprint provider created in setup. All status is read from
 * the activity's session manager, and the status text changes only when updateTrackingStatus runs.
 */
package com.seldefen.sdk.ui

import android.view.View
import com.seldefen.sdk.DevMode
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.data.models.verifind4d.TrackingEndpointRequest
import com.seldefen.sdk.databinding.ActivitySeldeFenBinding
import com.seldefen.sdk.modules.verifind4d.core.TrackingRequestFacade
import com.seldefen.sdk.modules.verifind4d.providers.DeviceFingerPrintProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class DevTrackingModeHelper(
    val activity: SeldeFenActivity,
    val binding: ActivitySeldeFenBinding
) {
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Shows the developer tracking bar and wires its buttons when Verifind 4D is enabled.
     */
    fun setup() {
        // When Verifind 4D is disabled, none of the visibility changes or listeners below are
        // applied.
        if(!Conf.verifind4dEnabled())
            return

        binding.debugBar.visibility = View.VISIBLE
        // The dev labs container appears only in dev labs tracking mode, while the rest of the bar
        // is always made visible once this point is reached.
        binding.devTrackingContainer.visibility =
            if (DevMode.Verifind.isDevLabsTrackingMode()) View.VISIBLE
            else View.GONE

        // The initial toggle state mirrors the service: if it is running, the button offers stop;
        // otherwise it offers start.
        if(isTrackingServiceRunning())
            applyTrackingMode()
        else
            exitTrackingMode()

        binding.btnTest.setOnClickListener { onTestClick(it) }
        binding.btnStopImplicit.setOnClickListener { onStopImplicitClick(it) }
        binding.btnStopExplicit.setOnClickListener { onStopExplicitClick(it) }
        binding.btnTerminateTracking.setOnClickListener { onTerminateTrackingClick(it) }



        // Test Tracking - request
        val trackingRequestFacade = TrackingRequestFacade(activity, activity.verifindSessionManager)
        // Listening starts once here, so the single provider shared by every test request click is
        // already collecting when a click reads its fingerprint data.
        val deviceFingerPrintProvider = DeviceFingerPrintProvider(activity).also {
            it.startListening()
        }
        binding.btnTestTrackingRequest.setOnClickListener {
            onSendTestRequestClick(trackingRequestFacade, deviceFingerPrintProvider, it)
        }

        // updateTrackingSessionStatus
        updateTrackingStatus()
    }

    private fun onTestClick(v: View) {

    }

    /**
     * This is not wired in setup; exitTrackingMode installs it on the toggle, and after starting
     * the mock session it flips the toggle to the stop role.
     */
    private fun onStartTrackingClick(v: View) {

        // Starts a mock tracking session
        activity.mockStartVerifindTracking(false, true)
        applyTrackingMode()
    }

    /**
     * Implicit stop passes false and leaves the toggle as it is, unlike the explicit stop below,
     * which also resets the toggle to start.
     */
    private fun onStopImplicitClick(v: View) {
        activity.verifindSessionManager.stopSession(false)
    }
    private fun onStopExplicitClick(v: View) {
        // Stop tracking session
        activity.verifindSessionManager.stopSession()
        exitTrackingMode()
    }
    /**
     * Terminates tracking through the activity and does not change the toggle label or listener.
     */
    private fun onTerminateTrackingClick(v: View) {
        activity.terminateVerifindTracking()
    }
    /**
     * Installed by applyTrackingMode, this stops tracking through the activity rather than the
     * session manager, then returns the toggle to the start role.
     */
    private fun onStopTrackingClick(v: View) {
        activity.stopVerifindTracking()
        exitTrackingMode()
    }

    private fun onSendTestRequestClick(
        trackingRequestFacade: TrackingRequestFacade,
        deviceFingerPrintProvider: DeviceFingerPrintProvider,
        v: View
    ) {
        // With no stored payloads a click does nothing; otherwise one request carries the session
        // id, every stored payload and the provider's current fingerprint data.
        if(activity.verifindSessionManager.hasPayloads()){
            trackingRequestFacade.sendTrackingRequest(
                TrackingEndpointRequest(
                    activity.verifindSessionManager.getVerifindId(),
                    activity.verifindSessionManager.getPayloads(),
                    deviceFingerPrintProvider.fingerPrintData
                )
            )
        }
    }

    /**
     * Example output: [Has session: true] [Is active: false] [Tracking: false] [Num. payloads: 3].
     */
    fun updateTrackingStatus(){
        val hasSession = activity.verifindSessionManager.hasSession()
        val hasActiveSession = activity.verifindSessionManager.hasActiveSession()
        val numPayloads = activity.verifindSessionManager.getPayloads().size
        val isTrackingServiceRunning = activity.verifindSessionManager.isServiceRunning()
        binding.tvTrackingSessionStatus.text = "[Has session: ${hasSession}] " +
                "[Is active: ${hasActiveSession}] " +
                "[Tracking: ${isTrackingServiceRunning}] " +
                "[Num. payloads: ${numPayloads}]"
    }

    private fun isTrackingServiceRunning() : Boolean {
        return activity.verifindSessionManager.isServiceRunning()
    }

    /**
     * setOnClickListener replaces the previous listener, so after either call the button has
     * exactly one role.
     */
    fun applyTrackingMode(){
        binding.btnTracking.text = activity.getString(R.string.stop_tracking_title)
        binding.btnTracking.setOnClickListener{ onStopTrackingClick(it) }
    }
    fun exitTrackingMode(){
        binding.btnTracking.text = activity.getString(R.string.start_tracking_title)
        binding.btnTracking.setOnClickListener{ onStartTrackingClick(it) }
    }
}
