/*
 * Persisted log list, read whole, appended to, or pruned by id.
 */
package com.seldefen.sdk.core.backend.data

internal interface BackendCacheStore<T : CacheableLog> {

    val logs: ArrayList<T>

    fun removeLog(id: String)

    fun saveLogs(logs: ArrayList<T>)

    fun addLog(log: T)
}
