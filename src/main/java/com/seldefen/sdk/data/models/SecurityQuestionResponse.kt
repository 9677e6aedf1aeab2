/*
 * Gson-mapped, serializable holder pairing a list of BankForm entries with a title; both default
 * to empty.
 */
package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SecurityQuestionResponse(
    @SerializedName("form")
    val form: List<BankForm> = emptyList(),
    @SerializedName("title")
    val title: String = ""
): Serializable
