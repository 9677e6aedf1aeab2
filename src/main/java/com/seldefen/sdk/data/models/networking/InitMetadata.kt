/*
 * Carries the init reply's flag for whether applicant data is required.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

data class InitMetadata(
    @SerializedName("applicantDataRequired")
    val applicantDataRequired: Boolean
)
