package com.seldefen.sdk.data.models

import java.io.Serializable

/**
 * Represents flow-specific information for the current verification flow.
 *
 * @property id The flow ID
 * @property name The flow name
 */
data class FlowData(
    val id: Int = 0,
    val name: String = ""
): Serializable
