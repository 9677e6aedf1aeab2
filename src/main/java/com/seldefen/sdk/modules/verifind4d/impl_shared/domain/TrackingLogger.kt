/*
 * Logging contract: a filename, log writes, reading logs back, and starLine.
 */
package com.seldefen.sdk.modules.verifind4d.impl_shared.domain

interface TrackingLogger {
    val filename: String
    fun log(msg: String = "")
    fun readLogs(): String
    fun starLine()
}
