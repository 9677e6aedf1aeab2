// Stand-in for FingerprintJS's Fingerprinter (com.fingerprintjs.android.fingerprint), which can't be
// had here (served only from JitPack, not reachable). A small replacement with only the members the
// SeldeFen SDK calls, which really computes its values from the device:
//  - the fingerprint is the SHA-256 (hex) of the device's hardware and build identity
//    (Build.MANUFACTURER, BRAND, MODEL, DEVICE, PRODUCT, HARDWARE, BOARD, SUPPORTED_ABIS), its
//    Settings.Secure.ANDROID_ID and its screen (size in pixels, smaller side first, and density),
//    so it is the same on every call on one device and for one app signing key;
//  - the device id is the ANDROID_ID, or, where there is none, a SHA-256 of the identity above
//    (distinct from the fingerprint).
// Both are computed on a worker thread and handed to the listener there.
package com.fingerprintjs.android.fingerprint

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Fingerprinter internal constructor(private val context: Context) {

    enum class Version { V_5 }

    fun getDeviceId(version: Version, listener: (DeviceIdResult) -> Unit) {
        worker.execute {
            val androidId = androidId()
            val deviceId = if (androidId.isNotEmpty()) androidId else sha256Hex("deviceId\n" + deviceSignals(version, includeAndroidId = false))
            listener(DeviceIdResult(deviceId))
        }
    }

    fun getFingerprint(version: Version, listener: (String) -> Unit) {
        worker.execute { listener(sha256Hex(deviceSignals(version, includeAndroidId = true))) }
    }

    private fun androidId(): String =
        try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: RuntimeException) {
            ""
        }

    private fun deviceSignals(version: Version, includeAndroidId: Boolean): String {
        val metrics = context.resources.displayMetrics
        val signals = listOf(
            "version" to version.name,
            "manufacturer" to Build.MANUFACTURER,
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "device" to Build.DEVICE,
            "product" to Build.PRODUCT,
            "hardware" to Build.HARDWARE,
            "board" to Build.BOARD,
            "abis" to Build.SUPPORTED_ABIS.joinToString(","),
            "androidId" to (if (includeAndroidId) androidId() else ""),
            "screen" to "${minOf(metrics.widthPixels, metrics.heightPixels)}x${maxOf(metrics.widthPixels, metrics.heightPixels)}",
            "density" to metrics.densityDpi.toString(),
        )
        return signals.joinToString("\n") { (name, value) -> "$name=${value ?: ""}" }
    }

    private fun sha256Hex(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    private companion object {
        val worker: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "fingerprinter").apply { isDaemon = true }
        }
    }
}

/** The device id handed to getDeviceId's listener. */
data class DeviceIdResult(val deviceId: String)
