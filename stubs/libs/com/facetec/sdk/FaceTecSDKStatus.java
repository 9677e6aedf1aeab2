// Stand-in for the status type returned by FaceTecSDK.getStatus (FaceTec SDK, com.facetec.sdk, not
// public, can't be had here). The SeldeFen SDK only toString()s it; the stand-in knows two states.
package com.facetec.sdk;

public enum FaceTecSDKStatus {
    NEVER_INITIALIZED("FaceTec SDK was never initialized."),
    KEY_NOT_ACCEPTED("The production key was not accepted: this is a stand-in for the FaceTec SDK, which accepts no key.");

    private final String description;

    FaceTecSDKStatus(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
