// Stand-in for FingerprintJS's FingerprinterFactory (com.fingerprintjs.android.fingerprint), which
// can't be had here (served only from JitPack, not reachable). Only the member the SeldeFen SDK
// calls: it makes the small replacement Fingerprinter.
package com.fingerprintjs.android.fingerprint

import android.content.Context

object FingerprinterFactory {
    fun create(context: Context): Fingerprinter = Fingerprinter(context.applicationContext ?: context)
}
