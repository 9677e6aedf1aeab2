/*
 * Keeps ExceptionLog entries as one JSON array under a single key in the shared preferences file;
 * each read parses the whole array into a new list, and addLog and removeLog load, change and
 * rewrite all of it.
 */
package com.seldefen.sdk.core.backend.data

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.seldefen.sdk.core.cache.CacheBase
import com.seldefen.sdk.data.models.sdkbackend.ExceptionLog

internal class ExceptionLogStore(
    context: Context
) : CacheBase(context), BackendCacheStore<ExceptionLog> {
    companion object {

        const val key_payloads_json = "seldefen:exception_logs_json"

        val keys = listOf(key_payloads_json)
    }

    override fun clear() {
        keys.forEach {
            prefsCache.delete(it)
        }
    }

    private val listType = object : TypeToken<ArrayList<ExceptionLog>>() {}.type

    /**
     * No key, an empty string, bad JSON or a JSON null (via !!) all yield an empty list.
     */
    override val logs: ArrayList<ExceptionLog> get() {
        return try {
            val json = prefsCache.getString(key_payloads_json) ?: ""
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
                // Stopping right after the removal avoids ConcurrentModificationException from the
                // loop's iterator; only the first match goes, and the list is saved even if
                // nothing matched.
                logs.remove(log)
                break
            }
        }
        saveLogs(logs)
    }

    override fun saveLogs(logs: ArrayList<ExceptionLog>) {
        try {
            val json = gson.toJson(logs, listType)
            prefsCache.saveString(key_payloads_json, json)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    override fun addLog(log: ExceptionLog) {
        val logs = this.logs
        // A duplicate _id is skipped, though the list is still rewritten.
        if (logs.firstOrNull { it._id == log._id } == null)
            logs.add(log)
        try {
            val json = gson.toJson(logs, listType)
            prefsCache.saveString(key_payloads_json, json)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
