/*
 * Describes the JSON body of a Verifind response for Gson: a top-level record with an id, a
 * duplicate-request flag and a nested address, whose location may be absent. Every constructor
 * parameter has a default, so Kotlin gives each class a no-argument constructor, and keys missing
 * from the JSON keep those defaults. FlowSettings is a separate nested type; the response itself
 * has no field of it.
 */
package com.seldefen.sdk.data.models.verifind

import com.google.gson.annotations.SerializedName

/**
 * Data models for Verifind response.
 */
data class VerifindResponse(
    @SerializedName("address")
    val address: Address = Address(),
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("duplicateRequest")
    val duplicateRequest: Boolean = false
) {
    /**
     * Address record holding state and LGA ids and names, references and timestamps, with the
     * timestamps kept as raw strings. Numeric ids default to 0 and strings to empty when their key
     * is missing.
     */
    data class Address(
        @SerializedName("addressBasic")
        val addressBasic: AddressBasic = AddressBasic(""),
        @SerializedName("apiReference")
        val apiReference: String = "",
        @SerializedName("approvedAt")
        val approvedAt: String = "",
        @SerializedName("archived")
        val archived: Boolean = false,
        @SerializedName("customerReference")
        val customerReference: String = "",
        @SerializedName("isVague")
        val isVague: Boolean = false,
        @SerializedName("lgaId")
        val lgaId: Int = 0,
        @SerializedName("lgaName")
        val lgaName: String = "",
        @SerializedName("location")
        val location: Location? = null,
        @SerializedName("organisationId")
        val organisationId: Int = 0,
        @SerializedName("paymentMethodCode")
        val paymentMethodCode: String = "",
        @SerializedName("requestSource")
        val requestSource: String = "",
        @SerializedName("requestedAt")
        val requestedAt: String = "",
        @SerializedName("stateId")
        val stateId: Int = 0,
        @SerializedName("stateName")
        val stateName: String = "",
        @SerializedName("userId")
        val userId: Int = 0,
        @SerializedName("verificationTypeCode")
        val verificationTypeCode: String = ""
    ) {
        /**
         * Wraps only the address type string; the outer default builds it with an empty type.
         */
        data class AddressBasic(
            @SerializedName("addressType")
            val addressType: String = ""
        )

        /**
         * Nullable in Address, so it stays null when the response has no location object;
         * coordinates default to 0.0 when a location object lacks them.
         */
        data class Location(
            @SerializedName("city")
            val city: String = "",
            @SerializedName("landmark")
            val landmark: String = "",
            @SerializedName("latitude")
            val latitude: Double = 0.0,
            @SerializedName("lgaName")
            val lgaName: String = "",
            @SerializedName("longitude")
            val longitude: Double = 0.0,
            @SerializedName("street")
            val street: String = ""
        )
    }

    /**
     * Colours, logo URL and organisation name, all kept as unparsed strings. It must be
     * deserialised on its own, since VerifindResponse has no field of this type.
     */
    data class FlowSettings(
        @SerializedName("backgroundColor")
        val backgroundColor: String = "",
        @SerializedName("description")
        val description: String = "",
        @SerializedName("logoUrl")
        val logoUrl: String = "",
        @SerializedName("orgName")
        val orgName: String = "",
        @SerializedName("primaryColor")
        val primaryColor: String = "",
        @SerializedName("secondaryColor")
        val secondaryColor: String = ""
    )
}
