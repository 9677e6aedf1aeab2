/*
 * Lifecycle states of a tracking session, and a new VerifindSessionRef starts as PENDING.
 */
package com.seldefen.sdk.data.models.verifind4d

internal enum class VerifindTrackingStatus {
    PENDING,
    STARTED,
    STOPPED,
    COMPLETE
}
