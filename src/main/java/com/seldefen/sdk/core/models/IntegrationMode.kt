/*
 * Maps a mode string to WORKFLOW or COLLECTION.
 */
package com.seldefen.sdk.core.models

import java.io.Serializable

enum class IntegrationMode(val modeValue: String) : Serializable {
    WORKFLOW("workflow"),
    COLLECTION("collection");

    companion object {
        fun fromModeValue(modeValue: String): IntegrationMode {
            // Case is ignored, and any other string falls back to COLLECTION: "Workflow" gives
            // WORKFLOW and "batch" gives COLLECTION.
            return when (modeValue.lowercase()) {
                "workflow" -> WORKFLOW
                else -> COLLECTION
            }
        }
    }
}
