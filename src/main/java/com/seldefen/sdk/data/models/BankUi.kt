/*
 * Pairs a title with the BankForm entries that make up a bank form.
 */
package com.seldefen.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BankUi(
    @SerializedName("title")
    val title: String = "",

    @SerializedName("form")
    val form: List<BankForm>
) : Serializable
