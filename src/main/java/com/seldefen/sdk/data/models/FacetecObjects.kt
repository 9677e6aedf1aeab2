/*
 * Holds FaceTec face-scan and ID-scan results, their callbacks, and request metadata in one
 * mutable object; every field starts as null, so it can be filled in step by step.
 */
package com.seldefen.sdk.data.models

import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecIDScanResultCallback
import com.facetec.sdk.FaceTecSessionResult
import java.io.Serializable

/**
 * Java serialization throws if any non-null field holds a non-serializable object.
 */
data class FacetecObjects(
    var sessionResult: FaceTecSessionResult? = null,
    var faceScanResultCallback: FaceTecFaceScanResultCallback? = null,
    var scanResult: FaceTecIDScanResult? = null,
    var idScanResultCallback: FaceTecIDScanResultCallback? = null,
    var xUserAgent: String? = null,
    var externalDatabaseRefID: String? = null,
    var logId: Long? = null,
) : Serializable
