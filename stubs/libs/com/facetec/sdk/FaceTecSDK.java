// Stand-in for the FaceTec SDK's FaceTecSDK (com.facetec.sdk), which is not public and can't be had
// here. Only the members the SeldeFen SDK calls. Initialisation with a production key is a licence
// check: this stand-in accepts no key at all, so every initialisation reports failure and the
// liveness jobs take the SDK's own failure path. There is no setting that makes it pass.
package com.facetec.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class FaceTecSDK {

    /** Called once with the outcome of an initialisation; here always {@code false}. */
    public interface InitializeCallback {
        void onCompletion(boolean successful);
    }

    private static final String VERSION = "0.0.0-standin";

    private static volatile FaceTecSDKStatus status = FaceTecSDKStatus.NEVER_INITIALIZED;

    private static volatile FaceTecCustomization customization = new FaceTecCustomization();

    private FaceTecSDK() {}

    /** The version string of this stand-in (it names itself as one). */
    public static String version() {
        return VERSION;
    }

    /** A user agent string naming this stand-in, the device and the given session id. */
    public static String createFaceTecAPIUserAgentString(String sessionId) {
        return "FaceTecSDK-standin/" + VERSION
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")"
                + " session/" + sessionId;
    }

    /**
     * The licence check. No key is ever accepted: the status becomes {@link FaceTecSDKStatus#KEY_NOT_ACCEPTED}
     * at once and the callback is posted to the main looper with {@code false}.
     */
    public static void initializeInProductionMode(Context context, String productionKeyText,
            String deviceKeyIdentifier, String publicFaceScanEncryptionKey, InitializeCallback callback) {
        status = FaceTecSDKStatus.KEY_NOT_ACCEPTED;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompletion(false));
        }
    }

    /** Keeps the customization for the screens of later sessions (none start in this stand-in). */
    public static void setCustomization(FaceTecCustomization customization) {
        FaceTecSDK.customization = customization;
    }

    /** The status of the last initialisation; its {@code toString()} is a sentence. */
    public static FaceTecSDKStatus getStatus(Context context) {
        return status;
    }
}
