package com.seldefen.sdk.data.models.verifind

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.models.AddressData
import com.seldefen.sdk.core.models.ApplicantData
import java.io.Serializable

//Verifind Request body
data class VerifindRequest(
    @SerializedName("address") var address: AddressData = AddressData(),
    @SerializedName("applicant") var applicant: ApplicantData = ApplicantData("","" ),
    @SerializedName("customerReference") val customerReference: String = "",
    @SerializedName("flowId") val flowId: Long? = 0,
    @SerializedName("flowRequestId") val flowRequestId: Long? = 0,
    @SerializedName("sdkVersion") var sdkVersion: Double = 0.0,
    @SerializedName("source") val source: String = "",
    @SerializedName("isVerifind4d") val isVerifind4d: Boolean
    ) : Serializable
