/*
 * Holds an enrolment result read from JSON, including status, references, scan blob, applicant and
 * optional meta.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.data.models.Status

data class EnrolResponseData (

    @SerializedName("status") val status : Status? = null,
    @SerializedName("externalDatabaseRefID") val externalDatabaseRefID : String = "",
    @SerializedName("scanResultBlob") val scanResultBlob : String = "",
    @SerializedName("id") val id : Long = 0,
    @SerializedName("customerReference") val customerReference : String = "",
    @SerializedName("applicant")
    val applicant: ApplicantData,
    @SerializedName("message") val message : String = "",
    @SerializedName("meta") val meta: FacetecMetaObj? = null
): ResponseContract
