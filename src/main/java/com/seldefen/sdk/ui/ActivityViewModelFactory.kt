/*
 * Wraps an activity as a provider that returns the activity's default view-model factory, reading
 * it again on each call.
 */
package com.seldefen.sdk.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
