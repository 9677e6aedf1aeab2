/*
 * Models the initialize reply, which Gson maps by JSON key into settings, token, credentials,
 * optional metadata and environment. Through ResponseContract the result is Serializable.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

data class InitializeResponse(
    @SerializedName("sdkSettings")
    val sdkSettings: SdkSettings = SdkSettings(),
    @SerializedName("token")
    val token: Token = Token(),
    @SerializedName("faceTecCredentials")
    val facetecCredentials: FacetecCredentials = FacetecCredentials(),
    @SerializedName("metadata")
    val metadata: InitMetadata? = null,
    @SerializedName("environment")
    val environment: Environment
) : ResponseContract {

    /**
     * This nested environment block has no default values, so code that constructs it must supply
     * all three fields.
     */
    data class Environment(
        @SerializedName("appEnvironment")
        val appEnvironment: String,
        @SerializedName("credentialsEnvironment")
        val credentialsEnvironment: String,
        @SerializedName("allowedWhiteLabel")
        val allowedWhiteLabel: Boolean
    )

}
