/*
 * Gson request body for submitting a step, carrying its number, service code, product code and a
 * map of field values keyed by name.
 */
package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class WorkflowStepForSubmit(
        @SerializedName("stepNumber")
        val stepNumber: Int,

        @SerializedName("serviceCode")
        val serviceCode: String,

        @SerializedName("productCode")
        val productCode: String,

        @SerializedName("fields")
        val fields: HashMap<String, Any>
)
