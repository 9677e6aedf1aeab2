package com.seldefen.sdk.modules.verifind4d.core

import com.seldefen.sdk.modules.verifind4d.impl_shared.cache.TrackingCacheDefault
import com.seldefen.sdk.modules.verifind4d.impl_shared.domain.TrackingManager

/**
 * TrackingComponents holds the tracking cache and tracking manager used by VerifindSessionManager,
 * both created from the session manager's application context.
 */
internal class TrackingComponents(manager: VerifindSessionManager) {

    /**
     * Both are built as soon as VerifindSessionManager is constructed, whichever implementation
     * Conf selects.
     */
    val trackingCache = TrackingCacheDefault(manager.context.applicationContext)

    val trackingManager = TrackingManager(manager.context.applicationContext)

}
