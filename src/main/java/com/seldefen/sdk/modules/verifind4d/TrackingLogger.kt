/*
 * Writes timestamped tracking entries to logcat and, when Conf.Verifind allows file logs, adds
 * them to per-customer, per-session text files. The customer reference and session id are read
 * once in the constructor, so an instance built before a session exists keeps the "null" id in its
 * file names. Both methods return at once when tracking logs are turned off.
 */
package com.seldefen.sdk.modules.verifind4d

import android.content.Context
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.core.util.FileAction
import com.seldefen.sdk.modules.verifind4d.core.VerifindSessionManager
import com.seldefen.sdk.ui.verifindLogcat

internal class TrackingLogger (val context: Context) {

    private val customerReference: String
    private val sessionId: Any // verifind id of the current session, or "null" when there is none
    init {
        val sessionManager = VerifindSessionManager(context)
        val clientSession = ClientSession(context)

        customerReference = clientSession.getCustomerReference()

        sessionId = sessionManager.getSessionRef()?.verifindId ?: "null"
    }



    fun instanceLog(msg: String = "") {
        // if disabled return
        if(Conf.Verifind.preventTrackingLogs) return

        val entry = "[${DateUtil.toIsoDateTime()}] ++++++++ [Tracking Instance Mark] $msg ++++++++"

        verifindLogcat.logger().debug(entry)


        // Allow file logs
        if(Conf.Verifind.allowFileLogs) {
            // For customer reference "c1" and no session, this opens
            // verifind-c1-null-instance-logs.txt.
            val fileAction = FileAction(context, "verifind-$customerReference-$sessionId-instance-logs.txt", "melvenex")
            var current = fileAction.readFile()
            // The entry is written after the content just read, so each write carries the whole
            // earlier log forward.
            fileAction.writeToFile("$current\n$entry\n")
        }
    }


    fun tickLog(scope: String = "", msg: String = "") {
        // if disabled return
        if(Conf.Verifind.preventTrackingLogs) return

        // An empty scope falls back to "Tracking", which also names the logcat channel.
        val tickScope = if (scope.isNotEmpty()) scope else "Tracking"
        val entry = "[${DateUtil.toIsoDateTime()}]-[${tickScope}] $msg"

        verifindLogcat.logger().channel(tickScope).debug(entry)


        // Allow file logs
        if(Conf.Verifind.allowFileLogs) {
            val fileAction = FileAction(context, "verifind-$customerReference-$sessionId-tick-logs.txt", "melvenex")
            var current = fileAction.readFile()
            // Unlike instanceLog, no trailing newline is added; each entry starts on a new line
            // instead.
            fileAction.writeToFile("$current\n$entry")
        }
    }
}
