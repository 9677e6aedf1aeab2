/*
 * Same load-modify-save scheme as the exception store, for SdkEvent entries under their own key:
 * the stored JSON array is parsed fresh on every access to logs, so edits to a returned list are
 * lost unless passed to saveLogs.
 */
package com.seldefen.sdk.core.backend.data

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.seldefen.sdk.core.cache.CacheBase
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent

internal class SdkEventStore(
    context: Context
) : CacheBase(context), BackendCacheStore<SdkEvent> {
    companion object {

        const val key_sdk_events_json = "seldefen:sdk_events_json"

        val keys = listOf(key_sdk_events_json)
    }

    override fun clear() {
        keys.forEach {
            prefsCache.delete(it)
        }
    }

    private val listType = object : TypeToken<ArrayList<SdkEvent>>() {}.type

    /**
     * Falls back to an empty list when the key is absent or empty, or when parsing fails or gives
     * null.
     */
    override val logs: ArrayList<SdkEvent> get() {
        return try {
            val json = prefsCache.getString(key_sdk_events_json) ?: ""
            if (json.isEmpty().not()) {
                gson.fromJson(json, listType)!!
            } else
                ArrayList()
        } catch (exception: Exception) {
            ArrayList()
        }
    }

    override fun removeLog(id: String) {
        val logs = this.logs
        for (log in logs) {
            if (log._id == id) {
                logs.remove(log)
                break
            }
        }
        saveLogs(logs)
    }

    /**
     * Serialization or storage errors are printed and dropped, so a failed save leaves the
     * previous array in place.
     */
    override fun saveLogs(logs: ArrayList<SdkEvent>) {
        try {
            val json = gson.toJson(logs, listType)
            prefsCache.saveString(key_sdk_events_json, json)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    override fun addLog(log: SdkEvent) {
        val logs = this.logs
        // Matching by _id makes adding an already stored event a no-op apart from the rewrite.
        if (logs.firstOrNull { it._id == log._id } == null)
            logs.add(log)
        try {
            val json = gson.toJson(logs, listType)
            prefsCache.saveString(key_sdk_events_json, json)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
