/*
 * Base for vendor-backed verification sessions: start stores the listener, filters the product
 * code through isVendorDependentService, and passes accepted codes to the subclass's
 * launchSession. Once a subclass has a session token, onSessionTokenReady maps the product code to
 * one of three abstract launch methods. Results and errors reach the caller through the stored
 * SessionListener, which start sets.
 */
package com.seldefen.sdk.vendor

import android.content.Context
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecIDScanResultCallback
import com.facetec.sdk.FaceTecSessionResult
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.SeldeFenRepo
import com.seldefen.sdk.ui.ErrorMsg

internal abstract class VendorSession(
    val context: Context,
    val sessionConfig: VendorSessionConfig
) {

    var sessionListener: SessionListener? = null
    val remoteApi = SeldeFenRepo(context)
    abstract fun getSessionTokenProvider(): SessionTokenProvider

    interface SessionListener {
        fun onError(errorMsg: ErrorMsg)
        fun onFacetecSessionResult(sessionResult: FaceTecSessionResult, faceScanResultCallback: FaceTecFaceScanResultCallback)
        fun onFacetecIdScanResult(scanResult: FaceTecIDScanResult, idScanResultCallback: FaceTecIDScanResultCallback)
    }

    init {
        Logg.blockDebug("VendorProcessor-init") {
            // Secret key material is only reported as set or empty
            Logg.debug("---> deviceKeyIdentifier: ${if (sessionConfig.deviceKeyIdentifier.isEmpty()) "<empty>" else "<redacted>"}")
            Logg.debug("---> publicEncryptionKey: ${sessionConfig.publicEncryptionKey}")
            Logg.debug("---> productionKeyText: ${if (sessionConfig.productionKeyText.isEmpty()) "<empty>" else "<redacted>"}")
        }
    }

    /**
     * Codes containing "ocr" in any case go to ID scanning, paired with a face match when they
     * also name a face service. For example, "liveness_ocr" launches photo ID match and "ocr"
     * launches photo ID scan. Other codes launch a liveness check only if they contain
     * face_verification or liveness, or equal authentication exactly; anything else launches
     * nothing.
     */
    fun onSessionTokenReady(productCode: String, sessionToken: String) {
        when {
            productCode.contains("ocr", ignoreCase = true) -> {
                // Unlike the ocr test above, these substring checks are case-sensitive.
                if (productCode.contains("liveness") ||
                    productCode.contains("face_verification") ||
                    productCode.contains("authentication")
                ) {
                    launchPhotoIDMatch(sessionToken)
                } else {
                    launchPhotoIDScan(sessionToken)
                }
            }
            productCode.contains("face_verification")
                    || productCode.contains("liveness")
                    || productCode == "authentication" -> {
                launchLivenessCheck(sessionToken)
            }
        }
    }

    abstract fun launchSession(productCode: String)
    abstract fun launchLivenessCheck(sessionToken: String)
    abstract fun launchPhotoIDMatch(sessionToken: String)
    abstract fun launchPhotoIDScan(sessionToken: String)

    /**
     * The listener is stored even for a rejected code, but a rejected code is only logged, so the
     * listener is never called.
     */
    fun start(productCode: String, sessionListener: SessionListener) {
        this.sessionListener = sessionListener
        if (!isVendorDependentService(productCode)) {
            Logg.debug("Service identifier is not vendor-dependent")
            return
        }
        launchSession(productCode)
    }

    companion object {
        /**
         * Face services match as substrings, so "liveness_ocr" passes the first check. The ocr
         * list matches whole codes only, so "OCR" and "ocr_extra" both return false.
         */
        fun isVendorDependentService(productCode: String): Boolean {
            val facetecServices = listOf("liveness", "face_verification", "authentication")
            if (facetecServices.any { it in productCode }) return true
            val raywaveServices = listOf("ocr", "liveness_ocr")
            if (raywaveServices.any { it == productCode }) return true
            return false
        }
    }
}
