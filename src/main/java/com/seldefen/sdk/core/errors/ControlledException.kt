/*
 * Checked exception; wrapping another exception copies its message, or "null" if it has none.
 */
package com.seldefen.sdk.core.errors

class ControlledException : Exception {
    constructor(message: String) : super(message)
    constructor(ex: Exception) : this(ex.message ?: "null")
}
