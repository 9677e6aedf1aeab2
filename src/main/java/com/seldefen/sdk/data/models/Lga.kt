/*
 * Serializable local government area record holding its code, names and the id of its state.
 */
package com.seldefen.sdk.data.models

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Lga(
    val id: Int = 0,
    val code: String = "",
    val name: String = "",
    val strippedName: String = "",
    val stateId: Int = 0
) : Serializable
