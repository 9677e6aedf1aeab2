/*
 * Serializable organisation and request-source details for a verification, with a filter that
 * keeps them for only one request source.
 */
package com.seldefen.sdk.core.models

import java.io.Serializable
import java.util.Locale

data class VerificationExtraData(
        val organisationId: String,
        val organisationName: String,
        val requestSource: String,
        val internalReferenceId: String
) : Serializable {

    // Only data coming from the "pluto" request source is returned; otherwise null.
    fun getScreenedData(): VerificationExtraData? =
        if (requestSource.lowercase(Locale.ROOT) == "pluto")
            /**
             * The receiver itself is returned, not a copy, and the match ignores case, so "PLUTO"
             * also passes.
             */
            this
        else null

    /**
     * Combines the four fields with multiplier 31, covering the same fields that the generated
     * equals compares.
     */
    override fun hashCode(): Int {
        var result = organisationId.hashCode()
        result = 31 * result + organisationName.hashCode()
        result = 31 * result + requestSource.hashCode()
        result = 31 * result + internalReferenceId.hashCode()
        return result
    }
}
