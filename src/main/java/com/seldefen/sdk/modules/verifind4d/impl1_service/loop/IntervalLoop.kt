/*
 * Runs a Runnable supplied by a subclass, task, repeatedly through the one of four mechanisms
 * chosen at construction. start() fires onStart, logs through tickLogHandler, then hands task to a
 * main-thread Handler, a single-thread executor, a java.util.Timer or an IO coroutine; stop()
 * fires onStop and undoes that mechanism. With HANDLER, and with TIMER when fixed rate is off,
 * start() runs task once, so task must schedule its own next run. While task is null, start() and
 * stop() only fire callbacks and log.
 */
package com.seldefen.sdk.modules.verifind4d.impl1_service.loop

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.modules.verifind4d.impl_shared.LocationProvider
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

enum class LoopMechanism {
    HANDLER, EXECUTOR, TIMER, COROUTINE
}

/**
 * Keeps the coroutine loop of [IntervalLoop] going while set.
 */
object LoopFlags {
    private var isRunning: Boolean = false

    val running: Boolean
        get() = isRunning

    fun setRunning(flag: Boolean) {
        isRunning = flag
    }
}


abstract class IntervalLoop(context: Context, val loopMechanism: LoopMechanism)
{
    companion object {
        /**
         * Evaluated once when the companion is first used: 60 seconds under the Impl1 service
         * configuration, otherwise 20 seconds.
         */
        val TICK_DURATION_SECONDS: Long = if(Conf.Verifind.isImpl1Service()) {
            TimerConstants.IMPL1_TICK_DELAY_SECONDS
        } else {
            TimerConstants.IMPL2_TICK_DELAY_SECONDS
        }
    }

    object TimerSettings
    {
        var usingFixedRate = false
    }

    var task: Runnable?   = null
    private var executorFuture: ScheduledFuture<*>? = null
    private var coroutineJob: Job?  = null

    var onTick:   (() -> Unit)?     = null
    var tickLogHandler: ((msg: String) -> Unit)?    = null
    var onStart:  (() -> Unit)?     = null
    var onStop:   (() -> Unit)?     = null
    var onError:  ((text: String, exception: Throwable?) -> Unit)? = null


    var tickSecondsMark: Int    = 0
    var lastTickTime: Date?     = null
    var lastSpotCheckTime: Date? = null

    /**
     * Bound to the main looper, so HANDLER ticks run on the UI thread.
     */
    var handler: Handler    = Handler(Looper.getMainLooper())
    private val executor            = ScheduledThreadPoolExecutor(1)

    /**
     * Each read builds a new TimerTask, since a Timer will not schedule a TimerTask that was
     * already scheduled; every scheduling call reads it anew.
     */
    val timerTask: TimerTask
        get() = object : TimerTask() {
            override fun run() {
                task?.run()
            }
        }
    var timer: Timer    = Timer()


    private val scope           = CoroutineScope(Dispatchers.IO)

    init {
        LocationProvider(context.applicationContext)
    }

    fun start() {
        onStart?. invoke()

        val msg = "+++++ [${DateUtil.toIsoDateTime()}] Tick start +++++"
        tickLogHandler?.invoke(msg)

        task?.let {
            when (loopMechanism) {
                LoopMechanism.HANDLER -> {
                    tickLogHandler?.invoke("<HANDLER Mechanism />")
                    handler.post(it)
                }

                LoopMechanism.EXECUTOR -> {
                    tickLogHandler?.invoke("<EXECUTOR Mechanism />")
                    // First run at once, then one every TICK_DURATION_SECONDS, e.g. at 0, 60 and
                    // 120 seconds; the single pool thread keeps runs from overlapping.
                    executorFuture = executor.scheduleAtFixedRate(
                        it,
                        0L,
                        TICK_DURATION_SECONDS,
                        TimeUnit.SECONDS
                    )
                }

                LoopMechanism.TIMER -> {
                    tickLogHandler?.invoke("<TIMER Mechanism />")
                    if (TimerSettings.usingFixedRate) {
                        timer.scheduleAtFixedRate(
                            timerTask,
                            0,
                            TimeUnit.SECONDS.toMillis(TICK_DURATION_SECONDS)
                        )
                    } else {
                        // Runs task just once on the IO scope; later runs depend on task calling
                        // timer.schedule itself.
                        scope.launch {
                            it.run()
                        }
                    }
                }

                LoopMechanism.COROUTINE -> {
                    tickLogHandler?.invoke("<COROUTINE Mechanism />")
                    LoopFlags.setRunning(true)

                    // Each pass launches the tick as a child and waits right away, so with
                    // 60-second ticks a new one starts every 60000 ms even if the previous tick is
                    // still running; the loop ends once LoopFlags is cleared.
                    coroutineJob = scope.launch {
                        while (LoopFlags.running) {
                            launch {
                                it.run()
                            }
                            delay(TICK_DURATION_SECONDS * 1000)
                        }
                    }
                }
            }
        }
    }

    fun stop() {
        onStop?. invoke()

        val msg = "+++ [${DateUtil.toIsoDateTime()}] Tick stop +++"
        tickLogHandler?.invoke(msg)

        task?.let {
            when (loopMechanism) {
                LoopMechanism.HANDLER -> {
                    handler.removeCallbacks(it)
                }
                LoopMechanism.EXECUTOR -> {
                    // Passing true interrupts a tick that is running on the executor thread.
                    executorFuture?.cancel(true)
                }
                LoopMechanism.TIMER -> {
                    timer.cancel()
                }
                LoopMechanism.COROUTINE -> {
                    // LoopFlags is shared by every instance, so clearing it ends the while loop of
                    // any running coroutine loop; cancelling the job also cancels its child ticks.
                    LoopFlags.setRunning(false)
                    coroutineJob?.cancel()
                }
            }
        }
    }
}
