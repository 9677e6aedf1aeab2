package com.seldefen.sdk.vendor

import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecIDScanResultCallback
import com.facetec.sdk.FaceTecSessionResult
import com.seldefen.sdk.data.models.FacetecObjects
import com.seldefen.sdk.ui.ErrorMsg

/**
 * The listener the SDK's activity gives a vendor session: an error goes to onFailure, and a FaceTec
 * face scan or ID scan result, with the callback that completes it, goes to onResult.
 */
internal class ExitSessionListener(
    private val onFailure: (ErrorMsg) -> Unit,
    private val onResult: (FacetecObjects) -> Unit
) : VendorSession.SessionListener {

    override fun onError(errorMsg: ErrorMsg) = onFailure(errorMsg)

    override fun onFacetecSessionResult(sessionResult: FaceTecSessionResult, faceScanResultCallback: FaceTecFaceScanResultCallback) =
        onResult(FacetecObjects(sessionResult = sessionResult, faceScanResultCallback = faceScanResultCallback))

    override fun onFacetecIdScanResult(scanResult: FaceTecIDScanResult, idScanResultCallback: FaceTecIDScanResultCallback) =
        onResult(FacetecObjects(scanResult = scanResult, idScanResultCallback = idScanResultCallback))
}
