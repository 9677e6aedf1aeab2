package com.seldefen.sdk.modules.verifind4d.impl0

/**
 * The work types an [ITrackingHandler] can be made for.
 */
enum class TrackingServiceType {
    WorkManager,
    ForegroundService,
    BackgroundReceiver
}
