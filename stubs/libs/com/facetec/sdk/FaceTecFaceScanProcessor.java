// Stand-in for the FaceTec SDK's FaceTecFaceScanProcessor interface (com.facetec.sdk, not public,
// can't be had here): the one method the SeldeFen SDK implements.
package com.facetec.sdk;

public interface FaceTecFaceScanProcessor {
    void processSessionWhileFaceTecSDKWaits(FaceTecSessionResult sessionResult, FaceTecFaceScanResultCallback faceScanResultCallback);
}
