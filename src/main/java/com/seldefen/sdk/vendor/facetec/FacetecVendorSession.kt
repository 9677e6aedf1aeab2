/*
 * Runs a face-scan and ID-scan session through the FaceTec SDK. launchSession initializes the SDK
 * in production mode with keys from the session config. On success it fetches a session token
 * through a provider object and passes the token and product code to onSessionTokenReady. A
 * failure at either stage is logged and sent to sessionListener as a toast ErrorMsg. The launch
 * methods start a FaceTec session activity with this object as face-scan processor, ID-scan
 * processor, or both, and the SDK's results come back through the two processing methods at the
 * end.
 */
package com.seldefen.sdk.vendor.facetec

import android.content.Context
import com.facetec.sdk.FaceTecCustomization
import com.facetec.sdk.FaceTecFaceScanProcessor
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecIDScanProcessor
import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecIDScanResultCallback
import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionResult
import com.seldefen.sdk.core.cache.SdkSettingsPref
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.data.models.networking.SessionTokenResponse
import com.seldefen.sdk.ui.ErrorMsg
import com.seldefen.sdk.ui.MessageBehaviour
import com.seldefen.sdk.vendor.SessionTokenProvider
import com.seldefen.sdk.vendor.VendorSession
import com.seldefen.sdk.vendor.VendorSessionConfig
import java.util.UUID

internal class FacetecVendorSession(
    context: Context,
    sessionConfig: VendorSessionConfig
) : VendorSession(context, sessionConfig), FaceTecFaceScanProcessor, FaceTecIDScanProcessor {

    /**
     * Read once when the object is constructed; launchSession passes it to FacetecThemer, so later
     * changes to the stored settings do not reach this session.
     */
    private val uiConfig = SdkSettingsPref(context).getUiConfig()

    /**
     * Each call builds a new provider object; handleInitResult asks for one after every successful
     * initialization.
     */
    override fun getSessionTokenProvider(): SessionTokenProvider {
        return object : SessionTokenProvider(context) {

            override fun getSessionToken(callback: SessionTokenCallback) {
                // A new random id is made for each token request and embedded in the FaceTec
                // user-agent string sent with it.
                val sessionId = UUID.randomUUID().toString()

                remoteApi.postFetchVendorSessionToken(
                    FaceTecSDK.createFaceTecAPIUserAgentString(sessionId)
                ) { sessionTokenResponse: Result<SessionTokenResponse> ->
                    handleSessionTokenResponse(callback, sessionTokenResponse)
                }
            }

            private fun handleSessionTokenResponse(
                callback: SessionTokenCallback,
                sessionTokenResponse: Result<SessionTokenResponse>
            ) {
                // Every Success or Failure ends in exactly one callback call, including Success with
                // null data, Success with a null token, and Failure with no message; Loading is ignored.
                when (sessionTokenResponse) {
                    is Result.Success -> {
                        if (sessionTokenResponse.data != null) {
                            val sessionToken = sessionTokenResponse.data.sessionToken

                            if (sessionToken == null) {
                                Logg.debug("Null session token")
                                callback.onSessionTokenError("Null session token")
                            } else {
                                callback.onSessionTokenReceived(sessionToken)
                            }
                        } else {
                            callback.onSessionTokenError("No data returned for session token request")
                        }
                    }
                    is Result.Failure -> {
                        val msg = sessionTokenResponse.exception.message
                        callback.onSessionTokenError(msg ?: "Unknown error (sesstkn)")
                    }
                    is Result.Loading -> {}
                }
            }
        }
    }

    override fun launchSession(productCode: String) {
        Logg.debug("---> Initializing Facetec...")

        // The callback captures productCode so the token step that follows a successful
        // initialization knows which product to start.
        val initializeCallback =
            FaceTecSDK.InitializeCallback { successful ->
                handleInitResult(productCode, successful)
            }

        Logg.debug("--> Facetec: Initializing in Production Mode")
        FaceTecSDK.initializeInProductionMode(
            context, sessionConfig.productionKeyText,
            sessionConfig.deviceKeyIdentifier,
            sessionConfig.publicEncryptionKey,
            initializeCallback
        )
        // The theme is applied right after initialization is requested, not from the init
        // callback.
        FacetecThemer(context, uiConfig).applyTheme()
    }

    private fun handleInitResult(productCode: String, initSuccessful: Boolean) {
        if (initSuccessful) {

            Logg.debug("---> ✅ FacetecSDK initialized")

            // A token is requested only after initialization succeeded; its arrival hands control
            // to onSessionTokenReady with the product code captured at launch.
            getSessionTokenProvider().getSessionToken(object :
                SessionTokenProvider.SessionTokenCallback {
                override fun onSessionTokenReceived(sessionToken: String) {
                    onSessionTokenReady(productCode, sessionToken)
                }

                override fun onSessionTokenError(error: String) {
                    Logg.errorDebug("---> ❗️ Error obtaining sessionToken - $error")
                    Logg.log("---> Error obtaining session token")
                    // With no listener set, the error is only logged.
                    sessionListener?.onError(
                        ErrorMsg(
                            cause = error,
                            apiError = "(sesstkn) $error",
                            messageBehaviour = MessageBehaviour.TOAST,
                            sendReportFor = "Error obtaining sessionToken"
                        )
                    )
                }
            })

        } else {
            // The SDK's status text goes into cause, while the user-facing apiError is always the
            // fixed message below.
            val initStatus = FaceTecSDK.getStatus(context).toString()
            var msg = "Process initialization error. Pls try again later."

            Logg.debug("---> ❗️ FacetecSDK NOT INITIALIZED!!! - $initStatus")
            sessionListener?.onError(
                ErrorMsg(
                    cause = initStatus,
                    apiError = msg,
                    messageBehaviour = MessageBehaviour.TOAST,
                    sendReportFor = "FacetecSDK not initialized"
                )
            )

        }
    }

    override fun launchLivenessCheck(sessionToken: String) {
        Logg.debug("--> launching LivenessCheck...")
        // The cast picks the face-scan-only launch, so the SDK reports back through
        // processSessionWhileFaceTecSDKWaits.
        FaceTecSessionActivity.createAndLaunchSession(context, this as FaceTecFaceScanProcessor, sessionToken)
    }

    override fun launchPhotoIDMatch(sessionToken: String) {
        Logg.debug("--> launching PhotoIDMatch...")
        // These upload and processing texts are set before the session starts so the match flow
        // shows them.
        FaceTecCustomization.setIDScanUploadMessageOverrides(
            "Uploading\nEncrypted\nID Scan", "Still Uploading...\nSlow Connection",
            "Upload Complete", "Processing ID Scan",
            "Uploading\nEncrypted\nBack of ID", "Still Uploading...\nSlow Connection",
            "Upload Complete", "Processing Back of ID",
            "Uploading\nYour Confirmed Info", "Still Uploading...\nSlow Connection",
            "Upload Complete", "Processing",
            "Uploading Encrypted\nNFC Details",
            "Still Uploading...\nSlow Connection", "Upload Complete", "Processing\nNFC Details",
            "Uploading Encrypted\nID Details", "Still Uploading...\nSlow Connection",
            "Upload Complete", "Processing\nID Details"
        )
        // Passing this as both processors picks the launch that does a face scan and an ID scan,
        // so both processing methods below can be called.
        FaceTecSessionActivity.createAndLaunchSession(context, this, this, sessionToken)
    }

    override fun launchPhotoIDScan(sessionToken: String) {
        Logg.debug("--> launching PhotoIDScan...")
        FaceTecCustomization.setIDScanResultScreenMessageOverrides(
            "ID Scan Complete",
            "Front of ID\nScanned",
            "Front of ID\nScanned",
            "ID Scan Complete",
            "Back of ID\nScanned",

            "Passport Scan Complete",
            "Passport Scanned",

            "Photo ID Scan\nComplete",

            "ID Scan Complete",
            "Face Didn't Match\nHighly Enough",
            "ID Document\nNot Fully Visible",
            "ID Text Not Legible",
            "ID Type Mismatch\nPlease Try Again",

            "ID Details\nUploaded"
        )
        // The cast picks the ID-scan-only launch, so results arrive through
        // processIDScanWhileFaceTecSDKWaits.
        FaceTecSessionActivity.createAndLaunchSession(context, this as FaceTecIDScanProcessor, sessionToken)
    }

    override fun processIDScanWhileFaceTecSDKWaits(
        idScanResult: FaceTecIDScanResult?,
        idScanResultCallback: FaceTecIDScanResultCallback?
    ) {
        // The result and the SDK's callback are asserted non-null and handed to the listener,
        // which is left to answer the callback.
        sessionListener?.onFacetecIdScanResult(idScanResult!!, idScanResultCallback!!)
    }

    override fun processSessionWhileFaceTecSDKWaits(
        sessionResult: FaceTecSessionResult?,
        faceScanResultCallback: FaceTecFaceScanResultCallback?
    ) {
        // Same hand-off as the ID-scan method, for face-scan session results.
        sessionListener?.onFacetecSessionResult(sessionResult!!, faceScanResultCallback!!)
    }
}
