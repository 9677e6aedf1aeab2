package com.seldefen.sdk.data.models.sdkbackend

import com.google.gson.annotations.SerializedName

/**
 * All defaults give a no-arg constructor, so Gson leaves keys missing from JSON as empty strings.
 */
data class RemoteValue (

    @SerializedName("name")
    val names: String = "", // "name" in json response translates to "names" in kotlin data class.

    @SerializedName("title")
    val title: String = "",

    @SerializedName("dataType")
    val dataType: String = "",

    @SerializedName("value")
    val value: String = "",

    @SerializedName("description")
    val description: String = ""
)
