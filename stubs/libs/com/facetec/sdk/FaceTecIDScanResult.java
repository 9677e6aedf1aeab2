// Stand-in for the FaceTec SDK's FaceTecIDScanResult (com.facetec.sdk, not public, can't be had here):
// the ID scan of a session, with only the members the SeldeFen SDK reads to submit it. The FaceTec SDK
// makes one when an ID is scanned (never, in this stand-in: it accepts no key); a test standing in for
// a session that got past the licence check makes one with its constructor.
package com.facetec.sdk;

import java.io.Serializable;

public class FaceTecIDScanResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String sessionId;
    private final String idScanBase64;
    private final String[] frontImagesCompressedBase64;
    private final String[] backImagesCompressedBase64;

    /** idScanBase64 is null when the session ended without an ID scan (e.g. the user left it). */
    public FaceTecIDScanResult(String sessionId, String idScanBase64, String[] frontImagesCompressedBase64,
            String[] backImagesCompressedBase64) {
        this.sessionId = sessionId;
        this.idScanBase64 = idScanBase64;
        this.frontImagesCompressedBase64 = frontImagesCompressedBase64;
        this.backImagesCompressedBase64 = backImagesCompressedBase64;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getIDScanBase64() {
        return idScanBase64;
    }

    public String[] getFrontImagesCompressedBase64() {
        return frontImagesCompressedBase64;
    }

    public String[] getBackImagesCompressedBase64() {
        return backImagesCompressedBase64;
    }
}
