/*
 * Carries identity-document fields and photo strings, each mapped by Gson to its annotated JSON
 * key.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to an empty string, so Kotlin adds a no-argument constructor and Gson
 * keeps those defaults for absent keys.
 */
data class DocumentData (
    @SerializedName("firstName") val firstName : String = "",
    @SerializedName("lastName") val lastName : String = "",
    @SerializedName("dob") val dob : String = "",
    @SerializedName("idNumber") val idNumber : String = "",
    @SerializedName("expiryDate") val expiryDate : String = "",
    @SerializedName("issueDate") val issueDate : String = "",
    @SerializedName("photoIDBack") val photoIDBack : String = "",
    @SerializedName("photoIDFront") val photoIDFront : String = "",
    @SerializedName("photoIDFace") val photoIDFace : String = "",
    @SerializedName("documentType") val documentType : String = ""
)
