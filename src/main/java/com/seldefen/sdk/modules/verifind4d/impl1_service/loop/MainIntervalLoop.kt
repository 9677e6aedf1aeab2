/*
 * Supplies the task for IntervalLoop: it reschedules itself when the mechanism needs that, records
 * lastTickTime, then calls onTick, catching any exception and forwarding it to onError. It is
 * built with COROUTINE, so here the outer coroutine loop does the repeating and the reschedule
 * branch is skipped.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service.loop

import android.content.Context
import com.seldefen.sdk.core.logging.Logg
import java.util.Calendar
import java.util.Locale

class MainIntervalLoop(context: Context): IntervalLoop(context, LoopMechanism.COROUTINE) {
    init {
        task = Runnable {
            // Check if next execution must be scheduled.
            val nextExecScheduled = (
                loopMechanism == LoopMechanism.HANDLER ||
                loopMechanism == LoopMechanism.TIMER && !IntervalLoop.TimerSettings.usingFixedRate
            )
            // When it applies, the next run is scheduled before onTick, so a failing tick cannot
            // break the chain.
            if(nextExecScheduled) {
                val delayMillis = IntervalLoop.TICK_DURATION_SECONDS * 1000L
                when (loopMechanism) {
                    LoopMechanism.HANDLER -> {
                        task?.let {
                            handler.postDelayed(it, delayMillis)
                        }
                    }

                    LoopMechanism.TIMER -> {
                        timer.schedule(timerTask, delayMillis)
                    }

                    else -> {

                    }
                }
            }
            lastTickTime = Calendar.getInstance(Locale.getDefault()).time

            try {
                // Errors are caught here so one failed tick neither stops the loop nor escapes
                // into its thread.
                onTick?. invoke()
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logg.errorDebug("TrackingService onTick error", ex)
                onError?. invoke("TrackingService onTick error", ex)
            }
        }
    }
}
