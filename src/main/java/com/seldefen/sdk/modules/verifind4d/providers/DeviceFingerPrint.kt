/*
 * Wraps the fingerprintjs Fingerprinter and always asks for version V_5, returning results through
 * callbacks. getDeviceId passes on only the deviceId string, while getFingerprint forwards the
 * result unchanged.
 */
package com.seldefen.sdk.modules.verifind4d.providers

import android.content.Context
import com.fingerprintjs.android.fingerprint.Fingerprinter
import com.fingerprintjs.android.fingerprint.FingerprinterFactory

class DeviceFingerPrint(context: Context) {

    private val fingerprinter = FingerprinterFactory.create(context)

    fun getDeviceId(listener: (String) -> Unit) {
        fingerprinter.getDeviceId(Fingerprinter.Version.V_5, listener = { listener(it.deviceId) })
    }

    fun getFingerprint(listener: (String) -> Unit) {
        fingerprinter.getFingerprint(Fingerprinter.Version.V_5, listener = listener)
    }
}
