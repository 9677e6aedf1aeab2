/*
 * Groups the cached tracking values, each behind its own ICacheData accessor, plus a clear() for
 * the whole cache.
 */
package com.seldefen.sdk.modules.verifind4d.impl_shared.domain

import com.seldefen.sdk.data.models.verifind4d.LatLon
import java.util.Date

internal interface TrackingCache {
    val location: ICacheData<LatLon>
    val lastCheckpoint: ICacheData<Date>
    val checkpointHistory: ICacheData<Set<String>>
    val hasActiveSession: ICacheData<Boolean>
    val startedAt: ICacheData<Date>
    fun clear()
}
