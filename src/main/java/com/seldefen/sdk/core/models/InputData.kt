/*
 * Bundles the optional input sections. nullifyEmptyProps normalizes applicant and address in
 * place, leaves identity and extraData unchanged, and returns the same instance.
 */
package com.seldefen.sdk.core.models

import java.io.Serializable

data class InputData @JvmOverloads constructor(
    var applicant: ApplicantData? = null,
    var address: AddressData? = null,
    var identity: IdentityData? = null,
    var extraData: VerificationExtraData? = null
) : Serializable {
    fun nullifyEmptyProps(): InputData {
        this.applicant = applicant?.nullifyEmptyProps()
        this.address = address?.nullifyEmptyProps()
        return this
    }
}
