/*
 * Wraps one private SharedPreferences file shared by every instance, so all stores built on
 * CacheBase share one key space. Typed save methods turn null into a default (false, 0, 0f) except
 * saveString, and getters return those same defaults for missing keys; every write goes through
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.seldefen.sdk.core.cache

import android.content.Context
import android.content.SharedPreferences

@Suppress("unused")
class PrefsCache(context: Context) {
    companion object {
        private const val prefsName = "seldefen-prefs"

        val PREFS_NAME: String
            get() {
                return prefsName
            }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE
    )

    fun delete(key: String) {
        // Skips opening an editor when the key is not there.
        if (prefs.contains(key)) {
            prefs.edit().remove(key).apply()
        }
    }

    @Deprecated("Use the specific save method for the object type (prefs.saveString() etc)")
    fun save(key: String, value: Any?) {
        // Doubles are narrowed to Float, so 0.1 reads back as about 0.10000000149; null and any
        // other type reach the else branch and throw.
        when (value) {
            is Boolean -> {
                prefs.edit().putBoolean(key, value).apply()
            }
            is Int -> {
                prefs.edit().putInt(key, value).apply()
            }
            is Float -> {
                prefs.edit().putFloat(key, value).apply()
            }
            is Double -> {
                prefs.edit().putFloat(key, value.toFloat()).apply()
            }
            is Long -> {
                prefs.edit().putLong(key, value).apply()
            }
            is String -> {
                prefs.edit().putString(key, value).apply()
            }
            else -> throw RuntimeException("Attempting to save non-primitive preference")
        }
    }

    fun saveBoolean(key: String, value: Boolean?) {
        prefs.edit().putBoolean(key, value ?: false).apply()
    }

    fun saveInt(key: String, value: Int?) {
        prefs.edit().putInt(key, value ?: 0).apply()
    }

    fun saveDouble(key: String, value: Double?) {
        if (value != null) {
            prefs.edit().putFloat(key, value.toFloat()).apply()
        }
        else{
            prefs.edit().putFloat(key, (0.0f)).apply()
        }
    }

    fun saveLong(key: String, value: Long?) {
        prefs.edit().putLong(key,value ?: 0L).apply()
    }

    /**
     * Passing null to putString removes the key, so getString then returns null.
     */
    fun saveString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun getInt(key: String): Int {
        return prefs.getInt(key, 0)
    }

    /**
     * Reads the Float written by saveDouble, so precision past Float is already gone.
     */
    fun getDouble(key: String): Double {
        return prefs.getFloat(key, 0f).toDouble()
    }

    fun getFloat(key: String): Float {
        return prefs.getFloat(key, 0f)
    }

    fun getLong(key: String): Long {
        return prefs.getLong(key, 0L)
    }

    fun getString(key: String): String? {
        return prefs.getString(key, null)
    }
}
