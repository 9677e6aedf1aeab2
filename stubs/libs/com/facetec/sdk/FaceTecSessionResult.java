// Stand-in for the FaceTec SDK's FaceTecSessionResult (com.facetec.sdk, not public, can't be had here):
// the face scan of a session, with only the members the SeldeFen SDK reads to submit it. The FaceTec
// SDK makes one when a session ends (never, in this stand-in: it accepts no key); a test standing in
// for a session that got past the licence check makes one with its constructor.
package com.facetec.sdk;

import java.io.Serializable;

public class FaceTecSessionResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String sessionId;
    private final String faceScanBase64;
    private final String[] auditTrailCompressedBase64;
    private final String[] lowQualityAuditTrailCompressedBase64;

    /** faceScanBase64 is null when the session ended without a face scan (e.g. the user left it). */
    public FaceTecSessionResult(String sessionId, String faceScanBase64, String[] auditTrailCompressedBase64,
            String[] lowQualityAuditTrailCompressedBase64) {
        this.sessionId = sessionId;
        this.faceScanBase64 = faceScanBase64;
        this.auditTrailCompressedBase64 = auditTrailCompressedBase64;
        this.lowQualityAuditTrailCompressedBase64 = lowQualityAuditTrailCompressedBase64;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFaceScanBase64() {
        return faceScanBase64;
    }

    public String[] getAuditTrailCompressedBase64() {
        return auditTrailCompressedBase64;
    }

    public String[] getLowQualityAuditTrailCompressedBase64() {
        return lowQualityAuditTrailCompressedBase64;
    }
}
