/*
 * Unchecked exception whose message defaults to a fixed session-token text when omitted.
 */
package com.seldefen.sdk.core.errors

class SessionTokenException(
    message: String? = "Session token was not generated"
) : RuntimeException(message)
