/*
 * Base for the sensor and fingerprint providers. Each provider implements startListening and
 * stopListening and logs through Logg with its class name as a prefix; errors go to both error and
 * errorDebug.
 */
package com.seldefen.sdk.modules.verifind4d.providers

import com.seldefen.sdk.core.logging.Logg

 abstract class TrackingDataProvider {

    abstract fun startListening()

    abstract fun stopListening()

    fun debugLog(msg: String?) {
        Logg.debug("[${javaClass.name}] $msg")
    }
    fun errorLog(msg: String, t: Throwable ) {
        Logg.error("[${javaClass.name}] $msg", t)
        Logg.errorDebug("[${javaClass.name}] $msg", t)
    }

}
