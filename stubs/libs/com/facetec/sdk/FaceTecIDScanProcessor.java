// Stand-in for the FaceTec SDK's FaceTecIDScanProcessor interface (com.facetec.sdk, not public,
// can't be had here): the one method the SeldeFen SDK implements.
package com.facetec.sdk;

public interface FaceTecIDScanProcessor {
    void processIDScanWhileFaceTecSDKWaits(FaceTecIDScanResult idScanResult, FaceTecIDScanResultCallback idScanResultCallback);
}
