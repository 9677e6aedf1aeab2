/*
 * Requests the fingerprint once at construction. fingerPrintData stays empty until the callback
 * fires, and startListening and stopListening do nothing.
 */
package com.seldefen.sdk.modules.verifind4d.providers

import android.content.Context

class DeviceFingerPrintProvider(context: Context) : TrackingDataProvider() {

    var fingerPrintData: String = ""
        private set

    init {
        DeviceFingerPrint(context).getFingerprint(listener = { fingerPrintData = it })
    }

    override fun startListening() {
    }

    override fun stopListening() {
    }
}
