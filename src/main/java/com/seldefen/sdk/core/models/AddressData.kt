/*
 * Normalises a country-dependent address in place: nullifyEmptyProps passes each nullable field
 * through nullifyIfEmpty, and resolve copies country-specific fields into the generic state, lga
 * and city. Both mutate and return this instance, so calls can be chained; ccc, which
 * nullifyEmptyProps leaves alone, picks the mapping resolve applies.
 */
package com.seldefen.sdk.core.models

import com.seldefen.sdk.core.util.nullifyIfEmpty
import java.io.Serializable

data class AddressData @JvmOverloads constructor(
    var address: String? = null,
    var city: String? = null,
    var lga: String? = null,
    var state: String? = null,
    var region: String? = null,
    var district: String? = null,
    var county: String? = null,
    var subCounty: String? = null,
    var constituency: String? = null,
    var municipality: String? = null,
    var zone: String? = null,
    var digitalAddress: String? = null,
    var town: String? = null,
    var ccc: String = ""
) : Serializable {
    fun nullifyEmptyProps(): AddressData {
        address = address.nullifyIfEmpty()
        city = city.nullifyIfEmpty()
        lga = lga.nullifyIfEmpty()
        state = state.nullifyIfEmpty()
        town = town.nullifyIfEmpty()
        region = region.nullifyIfEmpty()
        district = district.nullifyIfEmpty()
        digitalAddress = digitalAddress.nullifyIfEmpty()
        county = county.nullifyIfEmpty()
        subCounty = subCounty.nullifyIfEmpty()
        constituency = constituency.nullifyIfEmpty()
        municipality = municipality.nullifyIfEmpty()
        zone = zone.nullifyIfEmpty()

        return this
    }

    /** Maps country-specific fields (county/region, sub-county/district, town) onto state, lga and city. */
    fun resolve(): AddressData {
        // For ccc "KEN" with county "Nairobi" and state null, state becomes "Nairobi"; a null or
        // empty source field leaves its target unchanged, and any other code skips this step.
        when (ccc) {
            "KEN" -> {
                if (!county.isNullOrEmpty()) state = county
                if (!subCounty.isNullOrEmpty()) lga = subCounty
            }

            "GHA" -> {
                if (!region.isNullOrEmpty()) state = region
                if (!district.isNullOrEmpty()) lga = district
            }

            else -> {}
        }

        // This runs for every ccc, so a non-empty town always overwrites city.
        if (!town.isNullOrEmpty()) {
            city = town
        }

        return this
    }
}
