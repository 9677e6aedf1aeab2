/*
 * Fixed set of tracking interval options, as whole minutes from 5 to 60.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service.loop

/**
 * Possible tracking intervals, in minutes.
 */
object TrackingIntervalMinutes {
    const val MINUTES_5     = 5
    const val MINUTES_10    = 10
    const val MINUTES_15    = 15
    const val MINUTES_30    = 30
    const val MINUTES_60    = 60
}
