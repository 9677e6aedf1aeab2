/*
 * Holds one account's details as a Serializable value; every field defaults to empty or zero, and
 * toString gives only type and account number.
 */
package com.seldefen.sdk.data.models

import java.io.Serializable

data class AccountDetails(
    val accountNumber: String = "",
    val name: String = "",
    val type: String = "",
    val currency: String = "",
    val balance: Double = 0.00,
    val bvn: String = "",
    val index: Int = 0
) : Serializable {
    override fun toString(): String {
        return "$type : $accountNumber"
    }
}
