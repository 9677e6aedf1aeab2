/*
 * Holds an applicant's details with Gson field names and normalizes the optional fields in place.
 * Each optional field is passed through nullifyIfEmpty.
 */
package com.seldefen.sdk.core.models

import com.google.gson.annotations.SerializedName
import com.seldefen.sdk.core.util.nullifyIfEmpty
import java.io.Serializable

data class ApplicantData @JvmOverloads constructor(
    @SerializedName("firstname") var firstname: String = "",
    @SerializedName("lastname") var lastname: String = "",
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("middlename") var middlename: String? = null,
    @SerializedName("dob") var dob: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("gender") var gender: String? = null,
    @SerializedName("idType") var idType: String? = null,
    @SerializedName("idNumber") var idNumber: String? = null,
    @SerializedName("phoneCountryCode") var phoneCountryCode: String? = null
) : Serializable {
    /**
     * Changes this instance and returns it, so InputData can chain the call. firstname and
     * lastname are non-null and are left unchanged.
     */
    fun nullifyEmptyProps(): ApplicantData {
        this.phone = this.phone?.nullifyIfEmpty()
        this.dob = this.dob?.nullifyIfEmpty()
        this.email = this.email?.nullifyIfEmpty()
        this.middlename = this.middlename.nullifyIfEmpty()
        this.idNumber = this.idNumber?.nullifyIfEmpty()
        // idType is lowercased before the empty check, so "PASSPORT" is stored as "passport".
        this.idType = this.idType?.lowercase()?.nullifyIfEmpty()
        this.gender = this.gender?.nullifyIfEmpty()
        this.phoneCountryCode = this.phoneCountryCode?.nullifyIfEmpty()
        return this
    }
}
