/*
 * Persists organization, environment and UI settings in the shared preferences file, each under a
 * fixed KeyHolder key. Simple values go through PrefsCache typed calls, while Environment and
 * UiConfig are stored as Gson JSON and parsed again on every read; getters substitute empty
 * strings, false, 0 or a default UiConfig when a value is missing.
 */
package com.seldefen.sdk.core.cache

import android.content.Context
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.data.models.networking.InitializeResponse

internal class SdkSettingsPref constructor(
    context: Context
) : CacheBase(context) {
    object KeyHolder {
        const val orgName = "seldefen.sdkSettings.orgName"
        const val orgLogo = "seldefen.sdkSettings.orgLogo"
        const val hasLogo = "seldefen.sdkSettings.hasLogo"
        const val environment = "seldefen.sdkSettings.environment"
        const val countryCode = "seldefen.sdkSettings.countryCode"

        const val pinRadius = "seldefen-ui-pinRadius"
        const val displayApplicantForm = "seldefen.sdkSettings.displayApplicantForm"
        const val uiConfig = "seldefen-ui-config"

        private val allKeys = listOf(
            uiConfig,
            pinRadius,
            countryCode,
            orgName,
            orgLogo,
            hasLogo,
            environment,
        )

        val all get() = allKeys
    }

    override fun clear() {
        KeyHolder.all.forEach {
            prefsCache.delete(it)
        }
    }

    fun saveOrgName(orgName: String?) {
        prefsCache.saveString(KeyHolder.orgName, orgName)
    }

    fun saveOrgLogo(orgLogo: String?) {
        prefsCache.saveString(KeyHolder.orgLogo, orgLogo)
    }

    fun saveHasLogo(hasLogo: Boolean) {
        prefsCache.saveBoolean(KeyHolder.hasLogo, hasLogo)
    }

    fun saveCountryCode(cc: String?) {
        prefsCache.saveString(KeyHolder.countryCode, cc)
    }

    fun saveEnvironment(environment: InitializeResponse.Environment) {
        val environmentJson = gson.toJson(environment, InitializeResponse.Environment::class.java)
        try {
            prefsCache.saveString(KeyHolder.environment, environmentJson)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * saveOrgName(null) removes the key, so this then reads an empty string.
     */
    val orgName: String get() = prefsCache.getString(KeyHolder.orgName)?: ""

    val orgLogo: String get() = prefsCache.getString(KeyHolder.orgLogo)?: ""

    val hasLogo: Boolean get() = prefsCache.getBoolean(KeyHolder.hasLogo)

    val countryCode: String get() = prefsCache.getString(KeyHolder.countryCode)?: ""

    val isWhiteLabeled: Boolean
        /**
         * The explicit JVM name keeps this getter from clashing with the isWhiteLabeled() function
         * below, which Java would otherwise see as the same method.
         */
        @JvmName("getIsWhiteLabeled")
        get() {
            // A missing key gives null, which Gson turns into a null Environment; unparseable JSON
            // is swallowed, so both cases count as not white-labeled.
            val environmentJson = prefsCache.getString(KeyHolder.environment)
            var environment: InitializeResponse.Environment? = null
            try {
                environment = gson.fromJson(
                    environmentJson,
                    InitializeResponse.Environment::class.java
                )
            } catch (_: Exception) {
            }
            return environment?.allowedWhiteLabel == true
        }

    fun isWhiteLabeled(): Boolean = isWhiteLabeled


    // region ui configs
    fun saveUiConfig(uiConfig: UiConfig?) {
        // A null config is replaced by a default UiConfig, so the key always holds an object.
        val json = gson.toJson(uiConfig ?: UiConfig(), UiConfig::class.java)
        prefsCache.saveString(KeyHolder.uiConfig, json)
    }

    fun saveDisplayApplicantForm(value: Boolean) {
        prefsCache.saveBoolean(KeyHolder.displayApplicantForm, value)
    }

    fun savePinRadius(pinRadius: Int) {
        prefsCache.saveInt(KeyHolder.pinRadius, pinRadius)
    }

    /**
     * Named uiConfig on the JVM so it does not collide with getUiConfig() below.
     */
    val uiConfig: UiConfig @JvmName("uiConfig") get() {
        // A missing key becomes an empty string, for which Gson returns null, giving the default
        // UiConfig instead.
        val uiConfig = gson.fromJson(
            prefsCache.getString(KeyHolder.uiConfig) ?: "",
            UiConfig::class.java
        )
        return uiConfig ?: UiConfig()
    }
    fun getUiConfig(): UiConfig = uiConfig
    val displayApplicantForm: Boolean get() = prefsCache.getBoolean(KeyHolder.displayApplicantForm)

    /**
     * Reads 0 when never saved or after clear().
     */
    val pinRadius: Int get() = prefsCache.getInt(KeyHolder.pinRadius)

    // endregion
}
