/*
 * Tick periods in seconds, selected through IntervalLoop.TICK_DURATION_SECONDS.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service.loop

internal object TimerConstants
{
    const val IMPL1_TICK_DELAY_SECONDS: Long = 60   // 1 min
    const val IMPL2_TICK_DELAY_SECONDS: Long = 20
}
