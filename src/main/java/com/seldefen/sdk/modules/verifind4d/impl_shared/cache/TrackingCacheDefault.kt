/*
 * Persists tracking state in the app's private SharedPreferences, giving each TrackingCache field
 * its own ICacheData accessor bound to one key from Keys. Locations and the check-in set are
 * stored as Gson JSON strings, dates as epoch milliseconds and the session flag as a boolean.
 * Writes use apply(), so they show in memory at once and reach disk asynchronously. Every instance
 * opens the same preferences file, so separate instances read and write the same data.
 */
package com.seldefen.sdk.modules.verifind4d.impl_shared.cache

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.seldefen.sdk.data.models.verifind4d.LatLon
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.ICacheData
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.TrackingCache
import java.lang.reflect.Type
import java.util.Date

internal class TrackingCacheDefault(context: Context) : TrackingCache {

    // Preferences file: context.packageName.xml
    private val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    private val gson = Gson()

    /**
     * Last known location.
     */
    override val location = object : ICacheData<LatLon> {

        // Returns null when the key is absent, because Gson turns a null string into null. It also
        // returns null when reading or parsing throws, after printing the stack trace.
        override fun get(): LatLon? {
            var ret: LatLon? = null
            try {
                val json = prefs.getString(Keys.location, null)
                ret = gson.fromJson(json, LatLon::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return ret
        }

        override fun set(t: LatLon) {
            val json = gson.toJson(t, LatLon::class.java)
            prefs.edit().putString(Keys.location, json).apply()
        }

        override fun clear() = prefs.edit().remove(Keys.location).apply()
    }

    /**
     * Timestamp of the last check-in.
     */
    override val lastCheckpoint = object : ICacheData<Date> {

        override fun get(): Date? {
            // Zero is the default for a missing key, so 0 or any negative stored value reads back
            // as null; for example, after set(Date(0)), get() returns null.
            val millis = prefs.getLong(Keys.lastCheckpoint, 0L)
            return if (millis > 0L) Date(millis) else null
        }

        override fun set(t: Date) = prefs.edit().putLong(Keys.lastCheckpoint, t.time).apply()

        override fun clear() = prefs.edit().remove(Keys.lastCheckpoint).apply()
    }

    /**
     * Flag indicating if there is an ongoing tracking session
     */
    override val hasActiveSession: ICacheData<Boolean> = object : ICacheData<Boolean> {
        // A missing key yields false, so this accessor never returns null.
        override fun get(): Boolean = prefs.getBoolean(Keys.hasActiveSession, false)

        override fun set(t: Boolean) =
            prefs.edit().putBoolean(Keys.hasActiveSession, t).apply()

        override fun clear() = prefs.edit().remove(Keys.hasActiveSession).apply()
    }

    override val startedAt: ICacheData<Date> = object : ICacheData<Date> {

        override fun get(): Date? {
            val millis = prefs.getLong(Keys.startedAt, 0L)
            return if (millis > 0L) Date(millis) else null
        }

        override fun set(t: Date) =
            prefs.edit().putLong(Keys.startedAt, t.time).apply()

        override fun clear() = prefs.edit().remove(Keys.startedAt).apply()
    }

    /**
     * Set of recorded check-ins.
     */
    override val checkpointHistory: ICacheData<Set<String>> = object : ICacheData<Set<String>> {

        // The TypeToken keeps the Set<String> element type, which a plain class literal would lose
        // to erasure, so Gson reads the JSON array back as strings.
        val type: Type = object : TypeToken<Set<String>>() {}.type

        override fun get(): Set<String>? {
            val json = prefs.getString(Keys.checkpointHistory, null)
            // An empty stored string reads as null; a missing key passes null to Gson, which also
            // yields null.
            if (json != null && json.isEmpty()) return null
            return gson.fromJson(json, type)
        }

        override fun set(t: Set<String>) {
            val json = gson.toJson(t, type)
            prefs.edit().putString(Keys.checkpointHistory, json).apply()
        }

        override fun clear() = prefs.edit().remove(Keys.checkpointHistory).apply()
    }

    override fun clear() {
        // Removes each key in Keys.all() with its own apply(); a key added to Keys but not to
        // all() would survive this clear.
        Keys.all().forEach { prefs.edit().remove(it).apply() }
    }

    companion object {
        object Keys {
            const val location = "location"
            const val lastCheckpoint = "last_checkpoint"
            const val hasActiveSession = "active_session"
            const val startedAt = "started_at"
            const val checkpointHistory = "checkpoint_history"

            fun all() =
                listOf(
                    location, lastCheckpoint, hasActiveSession, startedAt, checkpointHistory
                )
        }
    }
}
