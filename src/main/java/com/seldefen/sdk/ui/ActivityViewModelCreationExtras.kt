/*
 * Supplies view-model creation extras for an activity, preferring the optional producer's result
 * and falling back to the activity's defaults when the producer is absent or returns null.
 */
package com.seldefen.sdk.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityViewModelCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        var extras = extrasProducer?.invoke()
        if (extras == null)
            extras = activity.defaultViewModelCreationExtras
        return extras
    }
}
