/*
 * Writes Android log lines under one tag through Logger objects, each holding its own channel,
 * scope and title. The chained setters change that state and return the same Logger, so the
 * settings apply to every later call on it. When a title is set, each level method wraps its line
 * between opening and closing title tags. Only debug adds the channel and scope prefixes and can
 * be switched off by Conf.
 */
package com.seldefen.sdk.core.logging

import android.util.Log
import com.seldefen.sdk.core.Conf

class Logcat(private val tag: String = appLogtag) {

    /**
     * Each call returns a new Logger, so settings on one are never seen by another.
     */
    fun logger() = Logger()

    inner class Logger(
        var title: String? = null
    ) {

        private var channel: String = ""
        private var scope: String = ""

        //Channel Prefix
        private fun channelPrefix(): String = buildString {
            // A blank channel gives no prefix. Otherwise leading '#' marks are stripped and
            // whitespace runs become '-', so "##net io" gives "(#net-io) ".
            if (channel.trim().isNotEmpty()) {
                append("(#${channel.replace("^#+".toRegex(), "").replace("\\s+".toRegex(), "-")}) ")
            }
        }

        //Scope Prefix
        private fun scopePrefix(): String = buildString {
            if (scope.trim().isNotEmpty()) {
                // The scope is inserted as given, with no cleanup.
                append("{${scope}} ")
            }
        }

        private fun formatMessage(msg: String): String {
            // Empty prefixes leave stray spaces, so leading whitespace is cut and any run of two
            // or more whitespace characters becomes one space, inside msg too. For example, scope
            // "Auth" and msg "hi" give " {Auth}  hi", which becomes "{Auth} hi".
            return "${channelPrefix()} ${scopePrefix()} $msg"
                .replace("^\\s+".toRegex(), "")
                .replace("\\s{2,}".toRegex(), " ")
        }

        private fun closingTag(): String = "----</$title>----"
        private fun openingTag(): String = "----<$title>----"

        fun channel(channel: String): Logger {
            this.channel = channel
            return this
        }

        fun scope(scope: String): Logger {
            this.scope = scope
            return this
        }

        // The default empty title is still non-null, so tags print as "----<>----". Only a null
        // title, the constructor default, turns the tags off.
        fun section(
            title: String = ""
        ): Logger {
            this.title = title
            return this
        }


        private fun runIfTitled(
            action: () -> Unit
        ) {
            if (this.title !== null) action()
        }

        fun debug(
            msg: String = ""
        ) {
            // Dropped only when Conf.isDebug is false and Conf.preventDebugLogsInReleaseVariant is
            // true.
            if (!Conf.isDebug
                && Conf.preventDebugLogsInReleaseVariant
            ) return
            runIfTitled { Log.d(tag, openingTag()) }
            Log.d(tag, formatMessage(msg))
            runIfTitled { Log.d(tag, closingTag()) }
        }


        fun error(
            throwable: Throwable
        ) {
            // Error, warn and log write msg as given, without the channel or scope prefixes.
            runIfTitled { Log.e(tag, openingTag()) }
            Log.e(tag, throwable.message, throwable)
            runIfTitled { Log.e(tag, closingTag()) }
        }

        fun error(
            msg: String
        ) {
            runIfTitled { Log.e(tag, openingTag()) }
            Log.e(tag, msg)
            runIfTitled { Log.e(tag, closingTag()) }
        }

        fun error(
            msg: String,
            throwable: Throwable
        ) {
            runIfTitled { Log.e(tag, openingTag()) }
            Log.e(tag, msg, throwable)
            runIfTitled { Log.e(tag, closingTag()) }
        }

        fun warn(
            msg: String
        ) {
            runIfTitled { Log.w(tag, openingTag()) }
            Log.w(tag, msg)
            runIfTitled { Log.w(tag, closingTag()) }
        }

        fun warn(
            throwable: Throwable
        ) {
            runIfTitled { Log.w(tag, openingTag()) }
            // This overload passes no message, only the throwable.
            Log.w(tag, throwable)
            runIfTitled { Log.w(tag, closingTag()) }
        }

        fun warn(
            msg: String,
            throwable: Throwable
        ) {
            runIfTitled { Log.w(tag, openingTag()) }
            Log.w(tag, msg, throwable)
            runIfTitled { Log.w(tag, closingTag()) }
        }

        @Suppress("SpellCheckingInspection")
        fun log(
            msg: String
        ) {
            runIfTitled { Log.i(tag, openingTag()) }
            Log.i(tag, msg)
            runIfTitled { Log.i(tag, closingTag()) }
        }

        fun log(
            msg: String,
            throwable: Throwable
        ) {
            runIfTitled { Log.i(tag, openingTag()) }
            Log.i(tag, msg, throwable)
            runIfTitled { Log.i(tag, closingTag()) }
        }

        fun info(
            msg: String
        ) {
            // Delegates to log, so info output is written at info level with the same tags.
            this.log(msg)
        }

        fun info(
            msg: String,
            throwable: Throwable
        ) {
            this.log(msg, throwable)
        }
    }
}
