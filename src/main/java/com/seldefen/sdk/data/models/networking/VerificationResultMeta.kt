/*
 * Extra verification details from JSON: a match status string, per-field matches in a string-keyed
 * map, facetec data and an untyped other value.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

data class VerificationResultMeta(
    @SerializedName("matchStatus") val matchStatus: String = "",
    @SerializedName("fieldMatches") val fieldMatches: HashMap<String, Any>? = null,
    @SerializedName("facetec") val facetec: FacetecResultMeta? = null,
    @SerializedName("other") val other: Any? = null
): ResponseContract
