/*
 * Base giving each store a PrefsCache, a Gson instance, and a clear() for its keys.
 */
package com.seldefen.sdk.core.cache

import android.content.Context
import com.google.gson.Gson

abstract class CacheBase constructor(
    val context: Context
) {
    var prefsCache: PrefsCache = PrefsCache(context)

    internal abstract fun clear()

    val gson = Gson()
}
