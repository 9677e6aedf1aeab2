/*
 * Wraps an optional FacetecResultMeta read from the "facetec" key.
 */
package com.seldefen.sdk.data.models.networking

import com.google.gson.annotations.SerializedName

data class FacetecMetaObj(
    @SerializedName("facetec") val facetec: FacetecResultMeta? = null,
): ResponseContract
