/*
 * Debug loop on the main-thread Handler: each tick calls onTick, then reposts itself after the
 * DevMode mock interval converted to milliseconds, until stop() removes it.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service.loop

import android.content.Context
import com.seldefen.sdk.DevMode

class DebugIntervalLoop(context: Context): IntervalLoop(context, LoopMechanism.HANDLER) {
    companion object {
        private val mockIntervalSeconds: Long = DevMode.Verifind.mockTrackingIntervalInSeconds.toLong()
    }

    init {
        task = Runnable {
            onTick?. invoke()
            task?.let {
                handler. postDelayed(it, mockIntervalSeconds * 1000)
            }
        }
    }
}
