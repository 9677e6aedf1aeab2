/*
 * Carries one flow request: ids, timestamps, report type, status, expiry, its FlowData, steps and
 * optional ApplicantData, with defaults so an empty instance can be built.
 */
package com.seldefen.sdk.data.models

import com.seldefen.sdk.core.models.ApplicantData

data class FlowRequest(
    val id: Int = 0,
    val createdAt: String = "",
    val updatedAt:String = "",
    val reportType:String = "",
    val customerReference:String = "",
    val expiryDate:String = "",
    val status:String = "",
    val applicantId:Int = 0,
    val flowData: FlowData = FlowData(),
    val steps: List<Step> = emptyList(),
    val expired: Boolean = false,
    val flowId:Long = 0,
    val applicantData: ApplicantData? = null
)
