/*
 * Base for tick handlers. Subclasses get a context, an interval in milliseconds, callbacks and
 * onTick, and implement start and stop.
 */
package com.seldefen.sdk.modules.verifind4d.core

import android.content.Context
import com.seldefen.sdk.modules.verifind4d.impl1_service.TickCallbacks

abstract class TickHandlerBase(
    val context: Context,
    val intervalMillis: Long,
    val tickCallbacks: TickCallbacks,
    val onTick: () -> Unit
) {
    abstract fun start()
    abstract fun stop()
}
