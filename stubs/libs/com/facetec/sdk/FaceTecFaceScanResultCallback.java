// Stand-in for the FaceTec SDK's FaceTecFaceScanResultCallback (com.facetec.sdk, not public, can't be had
// here): how the SDK's processor completes a face scan that FaceTec's screen waits on, with only the two
// members the SeldeFen SDK calls. The FaceTec SDK implements it for its session (never, in this
// stand-in: it accepts no key); a test standing in for such a session implements it.
package com.facetec.sdk;

import java.io.Serializable;

public abstract class FaceTecFaceScanResultCallback implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The backend accepted the face scan: its scan result blob goes back to FaceTec's screen. */
    public abstract void proceedToNextStep(String scanResultBlob);

    /** The face scan was not accepted: FaceTec's screen ends the session. */
    public abstract void cancel();
}
