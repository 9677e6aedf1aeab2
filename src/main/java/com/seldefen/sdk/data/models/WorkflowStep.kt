/*
 * Gson model of one workflow step, kept Serializable, with a mutable map of field values that can
 * be filled in after parsing.
 */
package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.HashMap

data class WorkflowStep(
    @SerializedName("createdAt")
    val createdAt: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("products")
    val products: List<Product>? = emptyList(),

    @SerializedName("serviceCode")
    val serviceCode: String,

    @SerializedName("stepNumber")
    val stepNumber: Int,

    @SerializedName("submitted")
    val submitted: Boolean,

    @SerializedName("updatedAt")
    val updatedAt: String
) : Serializable {
    /**
     * This is declared in the body, so the data-class equals, hashCode, copy and toString ignore
     * it; it starts empty.
     */
    var fields: HashMap<String, Any> = HashMap()
}
