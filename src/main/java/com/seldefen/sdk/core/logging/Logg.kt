/*
 * Static Android logging helpers under the tag Logcat uses by default, plus a Gson JSON
 * pretty-printer. The debug variants return early whenever Conf.preventDebugLogsInReleaseVariant
 * is true, without checking Conf.isDebug.
 */
package com.seldefen.sdk.core.logging

import android.util.Log
import com.google.gson.GsonBuilder
import com.seldefen.sdk.core.Conf

const val appLogtag = "_SELDEFEN_"

/**
 * Builds a new pretty-printing Gson on each call.
 */
fun <T> gsonPrettyPrint(data: T): String = GsonBuilder().setPrettyPrinting().create().toJson(data)

object Logg {
    fun br() {
        Log.d(appLogtag, "")
    }

    fun debug(msg: String?) {
        if (Conf.preventDebugLogsInReleaseVariant) return
        Log.d(appLogtag, msg ?: "")
    }

    fun log(msg: String?) {
        // Written at debug level, not info; a null msg gives an empty line.
        Log.d(appLogtag, msg ?: "")
    }

    fun error(msg: String?) {
        Log.e(appLogtag, msg ?: "")
        // Error lines are echoed at debug level; a null msg shows as "null" here.
        Log.d(appLogtag, "[ERROR!!!] $msg")
    }

    fun error(msg: String?, t: Throwable) {
        Log.e(appLogtag, msg, t)
    }

    fun errorDebug(msg: String?) {
        if (Conf.preventDebugLogsInReleaseVariant) return
        Log.e(appLogtag, msg ?: "")
        Log.d(appLogtag, "[ERROR!!!] $msg")
    }

    fun errorDebug(msg: String?, t: Throwable) {
        if (Conf.preventDebugLogsInReleaseVariant) return
        Log.e(appLogtag, msg, t)
        Log.d(appLogtag, "[ERROR!!!]  $msg", t)
    }

    fun block(name: String? = "log", action: () -> Unit) {
        br()
        Log.d(appLogtag, "===<$name>")
        // If action throws, the closing marker and the trailing blank line are not written.
        action()
        Log.d(appLogtag, "===</$name>")
        br()
    }

    fun blockDebug(name: String? = "log", action: () -> Unit) {
        if (Conf.preventDebugLogsInReleaseVariant) return
        block(name, action)
    }

    fun block(message: String = "", name: String? = "log") {
        br()
        // These markers end with "===", unlike the lambda overload's; a null name prints as
        // "null".
        Log.d(appLogtag, "===<$name>===")
        Log.d(appLogtag, message)
        Log.d(appLogtag, "===</$name>===")
        br()
    }

    fun blockDebug(message: String = "", name: String? = "log") {
        if (Conf.preventDebugLogsInReleaseVariant) return
        block(message, name)
    }

}
