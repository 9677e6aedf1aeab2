/*
 * Serializable country record with currency, price and active flag; every property has a default.
 */
package com.seldefen.sdk.data.models

import java.io.Serializable

data class Country(
    val countryCode: String = "",
    val countryShortCode: String = "",
    val countryName: String = "",
    val active: Boolean = false,
    val currency: String = "",
    val price: Double = 0.0
) : Serializable
