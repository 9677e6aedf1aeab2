/*
 * Persists the SDK session fields as strings in a PrefsCache, one key per field, and reads them
 * back on every getter call instead of holding them in fields. Plain string fields come back as ""
 * when unset. The flow request id is stored as decimal text and parsed back to a Long. The FaceTec
 * credentials and initialize data are stored as Gson JSON. The device fingerprint is created on
 * its first read and saved, so later reads return the stored value.
 */
package com.seldefen.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.seldefen.sdk.core.cache.PrefsCache;
import com.seldefen.sdk.core.models.IntegrationMode;
import com.seldefen.sdk.data.models.InitializeData;
import com.seldefen.sdk.data.models.networking.FacetecCredentials;

import java.util.UUID;

/**
 * The SDK session, kept in the "seldefen-prefs" preferences, so every instance built on the same
 * context sees the same values. Written in Java so that Kotlin callers can use both the property
 * form (session.token) and the getter form (session.getToken()).
 */
public class ClientSession {
    private static final String KEY_TOKEN = "seldefen.session.token";
    private static final String KEY_DEVICE_FINGERPRINT = "seldefen.session.deviceFingerprint";
    private static final String KEY_CLIENT_ID = "seldefen.session.clientId";
    private static final String KEY_CUSTOMER_REFERENCE = "seldefen.session.customerReference";
    private static final String KEY_INTEGRATION_MODE = "seldefen.session.integrationMode";
    private static final String KEY_FLOW_REQUEST_ID = "seldefen.session.flowRequestId";
    private static final String KEY_FACETEC_CREDENTIALS = "seldefen.session.facetecCredentials";
    private static final String KEY_INITIALIZE_DATA = "seldefen.session.initializeData";

    private final Context context;
    private final PrefsCache prefsCache;
    private final Gson gson = new Gson();

    public ClientSession(@NonNull Context context) {
        // Falls back to the given context only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefsCache = new PrefsCache(this.context);
    }

    /** The bearer token issued by initialize; "" before it. */
    @NonNull
    public String getToken() {
        return nonNull(prefsCache.getString(KEY_TOKEN));
    }

    public void setToken(@NonNull String token) {
        prefsCache.saveString(KEY_TOKEN, token);
    }

    /**
     * A stable id for this device: the ANDROID_ID, or a random UUID where there is none, kept on
     * first use.
     */
    @NonNull
    @SuppressLint("HardwareIds")
    public synchronized String getDeviceFingerprint() {
        String fingerprint = prefsCache.getString(KEY_DEVICE_FINGERPRINT);
        // An empty stored value counts as missing, so a new fingerprint is generated.
        if (fingerprint == null || fingerprint.isEmpty()) {
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
            // nameUUIDFromBytes derives a name-based UUID from the ANDROID_ID, so the same id
            // always yields the same fingerprint; only the fallback is random.
            fingerprint = (androidId == null || androidId.isEmpty())
                    ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            prefsCache.saveString(KEY_DEVICE_FINGERPRINT, fingerprint);
        }
        return fingerprint;
    }

    @NonNull
    public String getClientId() {
        return nonNull(prefsCache.getString(KEY_CLIENT_ID));
    }

    public void setClientId(@NonNull String clientId) {
        prefsCache.saveString(KEY_CLIENT_ID, clientId);
    }

    @NonNull
    public String getCustomerReference() {
        return nonNull(prefsCache.getString(KEY_CUSTOMER_REFERENCE));
    }

    public void setCustomerReference(@NonNull String customerReference) {
        prefsCache.saveString(KEY_CUSTOMER_REFERENCE, customerReference);
    }

    /** COLLECTION unless WORKFLOW was set. */
    @NonNull
    public IntegrationMode getIntegrationMode() {
        return IntegrationMode.Companion.fromModeValue(nonNull(prefsCache.getString(KEY_INTEGRATION_MODE)));
    }

    public void setIntegrationMode(@NonNull IntegrationMode integrationMode) {
        // A null from a Java caller is passed to saveString as null rather than as a mode value.
        prefsCache.saveString(KEY_INTEGRATION_MODE, integrationMode == null ? null : integrationMode.getModeValue());
    }

    @Nullable
    public Long getFlowRequestId() {
        String value = prefsCache.getString(KEY_FLOW_REQUEST_ID);
        // When nothing is stored, null is returned without calling parseLong.
        if (value == null) return null;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setFlowRequestId(@Nullable Long flowRequestId) {
        // Saved as decimal text, so 42L is stored as "42"; null is passed through as null.
        prefsCache.saveString(KEY_FLOW_REQUEST_ID, flowRequestId == null ? null : String.valueOf(flowRequestId));
    }

    @Nullable
    public FacetecCredentials getFacetecCredentials() {
        return fromJson(KEY_FACETEC_CREDENTIALS, FacetecCredentials.class);
    }

    public void setFacetecCredentials(@Nullable FacetecCredentials facetecCredentials) {
        prefsCache.saveString(KEY_FACETEC_CREDENTIALS, facetecCredentials == null ? null : gson.toJson(facetecCredentials));
    }

    /** The data the SDK was initialised with, kept so that the token can be refreshed later. */
    @Nullable
    public InitializeData getInitializeData() {
        return fromJson(KEY_INITIALIZE_DATA, InitializeData.class);
    }

    public void setInitializeData(@Nullable InitializeData initializeData) {
        prefsCache.saveString(KEY_INITIALIZE_DATA, initializeData == null ? null : gson.toJson(initializeData));
    }

    @Nullable
    private <T> T fromJson(String key, Class<T> type) {
        String json = prefsCache.getString(key);
        // A missing key returns null without calling Gson.
        if (json == null) return null;
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    private static String nonNull(@Nullable String value) {
        return value == null ? "" : value;
    }
}
