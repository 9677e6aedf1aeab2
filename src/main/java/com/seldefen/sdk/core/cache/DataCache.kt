/*
 * Stores arbitrary objects as Gson JSON strings by key; clear() deletes only the keys listed in
 * Keys.
 */
package com.seldefen.sdk.core.cache

import android.content.Context

open class DataCache(context: Context) : CacheBase(context) {

    object Keys {
        private val keys = listOf(
            "CountryDataKey"
        )
        val allKeys get() = keys
    }

    override fun clear() {
        Keys.allKeys.forEach {
            prefsCache.delete(it)
        }
    }

    /**
     * Serializes using obj's runtime class, so generic type arguments are not recorded.
     */
    fun <T> saveObject(key: String, obj: T) {
        val json = gson.toJson(obj)
        prefsCache.saveString(key, json)
    }

    inline fun <reified T> getObject(key: String): T {
        return gson.fromJson(prefsCache.getString(key), T::class.java)
    }
}
