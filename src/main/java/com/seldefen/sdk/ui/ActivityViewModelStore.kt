/*
 * Wraps an activity as a provider that returns the activity's view-model store each time it is
 * invoked.
 */
package com.seldefen.sdk.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
