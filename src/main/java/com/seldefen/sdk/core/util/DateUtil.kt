/*
 * Formats and parses timestamps in the default locale and time zone, plus one formatter pinned to
 * UTC. Parse failures become null, and failures in the string-based calls become an empty string.
 */
package com.seldefen.sdk.core.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtil {

    fun now(): Date {
        val cal = Calendar.getInstance(Locale.getDefault())
        return cal.time
    }

    /**
     * Each read builds a fresh Calendar, so callers never share or mutate one instance.
     */
    val calendarNow: Calendar
        get() = Calendar.getInstance(Locale.getDefault())

    fun parse(dateString: String): Date? {
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateString)
        } catch (ex: Exception) {
            null
        }
    }

    fun toIsoDateTime(date: Date = now(), minuteAccuracy: Boolean = false): String {
        val format = "yyyy-MM-dd HH" + if (minuteAccuracy) ":mm" else ":mm:ss"
        return SimpleDateFormat(format, Locale.getDefault()).format(date)
    }

    /**
     * The JVM name prevents a signature clash with toIsoDateTime(Date, Boolean), which this
     * extension would otherwise compile to.
     */
    @JvmName("dateToIsoDateTime")
    fun Date.toIsoDateTime(minuteAccuracy: Boolean = false): String = toIsoDateTime(this, minuteAccuracy)

    fun toIsoDateTime(dateString: String, minuteAccuracy: Boolean = false): String {
        val date = parse(dateString)
        return if (date != null) toIsoDateTime(date, minuteAccuracy) else ""
    }

    fun toIsoUtc(date: Date = now()): String {
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(date)
        } catch (e: Exception) { }
        return ""
    }
}
