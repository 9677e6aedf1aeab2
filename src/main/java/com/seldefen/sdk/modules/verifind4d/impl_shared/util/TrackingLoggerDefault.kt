/*
 * Writes timestamped tracking messages to the debug log and, if file logging is allowed, appends
 * them to a text file named per app version. That file can later be read back whole or located as
 * a File. Two Conf.Verifind switches are checked in order: preventTrackingLogs stops all logging,
 * and allowFileLogs stops only the file write. A file failure during logging is reported to
 * Backend, while a read failure comes back as the returned text.
 */
package com.seldefen.sdk.modules.verifind4d.impl_shared.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.Backend
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.core.util.FileAction
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.TrackingLogger
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.appVersion
import java.io.File

class TrackingLoggerDefault(val context: Context) : TrackingLogger {

    /**
     * The app version is part of the name, so each version writes its own log file. The getter can
     * throw NameNotFoundException while resolving that version.
     */
    @get:Throws(PackageManager.NameNotFoundException::class)
    override val filename get() = "tracking-log-${context.appVersion()}.txt"

    override fun log(msg: String) {
        if (Conf.Verifind.preventTrackingLogs) return
        val entry = "[${DateUtil.toIsoDateTime()}] $msg"
        debugLog(entry)

        if (!Conf.Verifind.allowFileLogs) return

        try {
            val fileAction = FileAction(context, filename, "location-tracker-background")
            val currentLogs = fileAction.readFile()
            // The append reads the whole file and rewrites it with a newline and the new entry, so
            // each call costs time in proportion to the current file size.
            fileAction.writeToFile("$currentLogs\n$entry")
        } catch (e: Exception) {
            Backend(context).logException(e, "TrackingLoggerDefault.log()")
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getLogFile(): File {
        return FileAction(context, filename, "location-tracker-background").targetFile
    }

    override fun readLogs(): String {
        try {
            return FileAction(context, filename, "location-tracker-background").readFile()
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed read returns the exception message, or a fixed fallback text, as if it were
            // the log content; nothing is thrown.
            return e.message ?: "ERROR READING FILE"
        }
    }

    override fun starLine() {
        this.log("*********************************************************")
    }

    companion object
}

fun debugLog(msg: String? = "") {
    if (Conf.isDebug) Log.d("--debug--", msg ?: "")
}
