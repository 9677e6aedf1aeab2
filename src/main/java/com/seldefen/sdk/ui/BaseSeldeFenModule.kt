/*
 * Base for modules bound to the SDK activity that observe its lifecycle, with no-op defaults for
 * every callback.
 */
package com.seldefen.sdk.ui

import androidx.lifecycle.DefaultLifecycleObserver

internal abstract class BaseSeldeFenModule(val activity: SeldeFenActivity) : DefaultLifecycleObserver {
}
