// Stand-in for the FaceTec SDK's FaceTecSessionActivity (com.facetec.sdk, not public, can't be had
// here), with only the launch overloads the SeldeFen SDK calls. A session needs an initialised
// SDK, which the stand-in never has (it accepts no key), so a launch starts nothing.
package com.facetec.sdk;

import android.content.Context;
import android.util.Log;

public final class FaceTecSessionActivity {

    private static final String TAG = "FaceTecSDK-standin";

    private FaceTecSessionActivity() {}

    public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor faceScanProcessor, String sessionToken) {
        refuse();
    }

    public static void createAndLaunchSession(Context context, FaceTecIDScanProcessor idScanProcessor, String sessionToken) {
        refuse();
    }

    public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor faceScanProcessor,
            FaceTecIDScanProcessor idScanProcessor, String sessionToken) {
        refuse();
    }

    private static void refuse() {
        Log.w(TAG, "FaceTec session not launched: " + FaceTecSDK.getStatus(null));
    }
}
