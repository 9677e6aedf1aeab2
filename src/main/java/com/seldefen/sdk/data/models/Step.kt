/*
 * Serializable record of one numbered step with its price bounds, products and product codes,
 * service code and submitted flag, all defaulted.
 */
package com.seldefen.sdk.data.models

import java.io.Serializable

data class Step(
    val maxPrice: Double = 0.0,
    val minPrice: Double = 0.0,
    val name: String = "",
    val products: List<Product> = listOf(),
    val productsCodes: List<String> = listOf(),
    val serviceCode: String = "",
    val stepNumber: Int = 0,
    val submitted: Boolean = false
) : Serializable
