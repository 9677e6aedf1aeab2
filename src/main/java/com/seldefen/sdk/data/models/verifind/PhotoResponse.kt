/*
 * Holds the JSON reply of a Verifind photo request as read by Gson, with the address, location,
 * status, session timing and distance data grouped into nested Serializable classes. Because every
 * constructor parameter has a default, Kotlin also emits a no-argument constructor, so Gson can
 * build each object through it and keys absent from the JSON keep their defaults.
 */
package com.seldefen.sdk.data.models.verifind

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.data.models.WorkflowResponse
import java.io.Serializable

/**
 * Each nested value class implements Serializable too, because Java serialization of this object
 * writes its non-transient fields and fails on any that cannot be serialized. The Kotlin property
 * workflowResponse is filled from the JSON key flowRequestData, not from a key of its own name.
 * status has no SerializedName, so its JSON key comes from the field name under the Gson naming
 * policy in use.
 */
data class PhotoResponse(
    @SerializedName("addressBasic") val addressBasic: AddressBasic = AddressBasic(),
    @SerializedName("apiReference") val apiReference: String = "",
    @SerializedName("approvedAt") val approvedAt: String = "",
    @SerializedName("archived") val archived: Boolean = false,
    @SerializedName("customerReference") val customerReference: String = "",
    @SerializedName("isVague") val isVague: Boolean = false,
    @SerializedName("lgaId") val lgaId: Int = 0,
    @SerializedName("lgaName") val lgaName: String = "",
    @SerializedName("location") val location: Location = Location(),
    @SerializedName("organisationId") val organisationId: Int = 0,
    @SerializedName("paymentMethodCode") val paymentMethodCode: String = "",
    @SerializedName("requestSource") val requestSource: String = "",
    @SerializedName("requestedAt") val requestedAt: String = "",
    @SerializedName("stateId") val stateId: Int = 0,
    @SerializedName("stateName") val stateName: String = "",
    @SerializedName("userId") val userId: Int = 0,
    @SerializedName("verificationTypeCode") val verificationTypeCode: String = "",
    val status: Status = Status(),
    @SerializedName("isSessionActive") val isSessionActive: Boolean = false,
    @SerializedName("timeRemainingInSeconds") val timeRemainingInSeconds: Long = 0L,
    @SerializedName("spotCheckIntervalInMinutes") val spotCheckIntervalInMinutes: Int? = null,
    @SerializedName("flowRequestData") val workflowResponse: WorkflowResponse? = null,
    @SerializedName("verifindData") val verifindData: VerifindData? = null,
) : Serializable {

    data class AddressBasic(
        @SerializedName("addressType") val addressType: String = ""
    ) : Serializable

    // Keeps initialLatitude and initialLongitude apart from latitude and longitude, so a reply can
    // carry two coordinate pairs that default to 0.0 when missing.
    data class Location(
        @SerializedName("city") val city: String = "",
        @SerializedName("initialLatitude") val initialLatitude: Double = 0.0,
        @SerializedName("initialLongitude") val initialLongitude: Double = 0.0,
        @SerializedName("landmark") val landmark: String = "",
        @SerializedName("latitude") val latitude: Double = 0.0,
        @SerializedName("longitude") val longitude: Double = 0.0,
        @SerializedName("lgaName") val lgaName: String = "",
        @SerializedName("street") val street: String = ""
    ) : Serializable

    // A nested status object carrying status, subStatus and state strings, each empty when
    // missing.
    data class Status(
        @SerializedName("status") val status: String = "",
        @SerializedName("subStatus") val subStatus: String = "",
        @SerializedName("state") val state: String = ""
    ) : Serializable

    // Stays null on the parent when the verifindData key is absent, unlike the non-null nested
    // objects that default to empty instances.
    data class VerifindData(
        @SerializedName("buildingImageDistance") val buildingImageDistance: Double = 0.0,
        @SerializedName("deviceLocationDistance") val deviceLocationDistance: Double = 0.0,
        @SerializedName("isTrackingSessionActive") val isTrackingSessionActive: Boolean = false,
        @SerializedName("isVerifind4d") val isVerifind4d: Boolean = false,
        @SerializedName("selfieImageDistance") val selfieImageDistance: Double = 0.0,
        @SerializedName("surroundingImageDistance") val surroundingImageDistance: Double = 0.0,
        @SerializedName("trackingStartedAt") val trackingStartedAt: String = ""
    ) : Serializable
}
