/*
 * Serializable start-up payload pairing a client id with an optional workflow id.
 */
package com.seldefen.sdk.data.models

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class InitializeData(
    val clientId: String = "", val workflowId: Long?
) : Serializable
