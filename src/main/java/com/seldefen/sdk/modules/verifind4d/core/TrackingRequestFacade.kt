/*
 * Sends a tracking request to the backend after getting a fresh access token, then uses the
 * response to keep the session's remaining time current or to end the session. sendTrackingRequest
 * first calls initialize through the repo and stores the new token in ClientSession. Only after
 * that succeeds does it call sendRequest. The shared result handler clears saved payloads through
 * the session manager on any non-null response and updates the remaining time. It completes the
 * session when time runs out or the server marks the session inactive. Failures are only logged.
 */
package com.seldefen.sdk.modules.verifind4d.core

import android.content.Context
import com.seldefen.sdk.DevMode
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.backend.Backend
import com.seldefen.sdk.core.backend.actions.BackendExceptionLogAction
import com.seldefen.sdk.core.errors.ControlledException
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.SeldeFenRepo
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.util._debug
import com.seldefen.sdk.core.util.showToast
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent
import com.seldefen.sdk.data.models.verifind4d.TrackingEndpointRequest
import com.seldefen.sdk.data.models.verifind4d.TrackingEndpointResponse
import com.seldefen.sdk.modules.verifind4d.trackingLog
import com.seldefen.sdk.ui.verifindLogcat

internal class TrackingRequestFacade(private val context: Context, private val sessionManager: VerifindSessionManager) {
    companion object {
        const val scope = "TrackingRequestFacade"
    }

    private val backend = Backend(context)

    /**
     * sendRequest is never called if the token step fails, finds no initialize data, or returns no
     * data.
     */
    fun sendTrackingRequest(requestData: TrackingEndpointRequest) {
        fetchToken {
            trackingLog(context, scope, "Token fetched.")
            sendRequest(requestData)
        }
    }

    private fun sendRequest(request: TrackingEndpointRequest) {
        trackingLog(context, scope, "--> Sending tracking request...")
        // One handler serves both the mock and the real repo calls. Loading results are ignored.
        val apiCall = fun(result: Result<*>) {
            when (result) {
                is Result.Loading -> {}
                is Result.Success -> {
                    val trackingResponse = result.data as TrackingEndpointResponse?
                    val logger = verifindLogcat.logger().scope("TrackingRequest.successResponse")
                    logger.debug("--> Tracking request sent for verifindId ${request.verifindId}")

                    trackingResponse?.let {
                        logger.debug("[sendTrackingRequest] TrackingRequest sent to server")
                        trackingLog(context, scope, "[sendTrackingRequest] TrackingRequest sent to server")
                        // Payloads are cleared as soon as any response arrives, before the session
                        // state is checked.
                        sessionManager.clearPayloads()

                        // A response that is active but has zero or negative time is reported as
                        // inconsistent, and the stored remaining time is left as it was. Otherwise
                        // the remaining time is updated. Example: active=true with 0 seconds logs
                        // the warning, and the check below still completes the session.
                        // active=false with 120 seconds stores 120 and then completes the session.
                        when {
                            trackingResponse.isSessionActive == true && trackingResponse.timeRemainingInSeconds <= 0L -> {
                                try {
                                    verifindLogcat.logger().channel(scope).error("WARNING. isSessionActive is true but timeRemainingInSeconds is zero/null")
                                    BackendExceptionLogAction(context).logException(ControlledException("(tracking endpoint) isSessionActive is true but timeRemainingInSeconds is zero/null"))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            else -> sessionManager.updateTimeRemaining(trackingResponse.timeRemainingInSeconds)

                        }
                        // Either condition ends the session, so an inactive response completes it
                        // even when time is left.
                        if (trackingResponse.timeRemainingInSeconds <= 0L || !trackingResponse.isSessionActive) {
                            backend.logEvent(
                                SdkEvent.CoreParams(
                                    "tracking_response_session_ended"
                                )
                            )
                            logger.debug("[tracking request response] Session is ended. Completing the session...")
                            trackingLog(context, scope, "[tracking request response] Session is ended. Completing the session...")
                            sessionManager.completeSession()
                        }
                    }

                    // A successful result with null data only reports an exception with the
                    // request attached. Session state is not changed.
                    if (trackingResponse == null)
                        backend.logException(
                            ControlledException("trackingResponse is null"),
                            extras = hashMapOf("requestData" to request)
                        )
                }
                is Result.Failure -> {
                    verifindLogcat.logger().channel(scope).debug("tracking request failed")
                    _debug { showToast(context, "(verifind-4d) Tracking request failed - ${result.exception.message}") }
                }
            }
        }

        val repo = SeldeFenRepo(context)

        // The mock path is also given the session manager's current remaining seconds.
        if (DevMode.Verifind.useMockTrackingEndpointRequest())
            repo.mockSendTrackingRequest(request, sessionManager.getRemainingSeconds()) { apiCall.invoke(it) }
        else repo.sendTrackingRequest(request) { apiCall.invoke(it) }
    }

    private fun fetchToken(onSuccess: (String) -> Unit) {
        val clientSession = ClientSession(context)
        // Without initialize data the function returns early and onSuccess never runs.
        val initData = clientSession.getInitializeData() ?: run {
            verifindLogcat.logger().scope("TrackingRequestFacade:getToken()")
                .debug("null initializeData")
            return
        }

        trackingLog(context, scope, "Fetching token...")
        SeldeFenRepo(context).initialize(initData) {
            when (it) {
                is Result.Loading -> {}
                is Result.Failure -> {
                    Logg.debug("---> Token refresh failed)")
                }
                is Result.Success -> {
                    // Null data skips both storing the token and calling onSuccess.
                    it.data?.apply {
                        ClientSession(context).setToken(this.token.accessToken)
                        onSuccess(this.token.accessToken)
                    }
                }
            }
        }

    }
}
