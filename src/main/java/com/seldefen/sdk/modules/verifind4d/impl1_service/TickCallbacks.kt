/*
 * Receives start, stop and error reports from a tracking tick source.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service

interface TickCallbacks {
    fun onTickError(msg: String, ex: Throwable)
    fun onTickStart()
    fun onTickStop()
}
