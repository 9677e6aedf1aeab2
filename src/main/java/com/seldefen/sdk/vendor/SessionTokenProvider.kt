/*
 * Contract for fetching a session token asynchronously, with the token or an error string reported
 * through the callback.
 */
package com.seldefen.sdk.vendor

import android.content.Context

internal abstract class SessionTokenProvider(
    val context: Context
) {

    interface SessionTokenCallback {
        fun onSessionTokenReceived(sessionToken: String)
        fun onSessionTokenError(error: String)
    }

    abstract fun getSessionToken(callback: SessionTokenCallback)
}
