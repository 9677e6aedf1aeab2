/*
 * Serializable state record holding a country id and nested Lga list; every field has a default.
 */
package com.seldefen.sdk.data.models

import java.io.Serializable

data class State(
    val id: Int = 0,
    val code: String = "",
    val name: String = "",
    val strippedName: String = "",
    val countryId: Int = 0,
    val lgas: List<Lga> = listOf()
) : Serializable
