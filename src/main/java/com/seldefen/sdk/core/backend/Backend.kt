/*
 * Forwards linkup calls, SDK events and exception reports to backend action objects, creating a
 * fresh action from the held Context on each call. Every method catches Exception and only prints
 * the stack trace, so backend failures never reach callers. linkup, logEvent and logException do
 * nothing while Conf.backendDisabled is set; flushCacheables does not check that flag.
 */
package com.seldefen.sdk.core.backend

import android.content.Context

import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.actions.BackendExceptionLogAction
import com.seldefen.sdk.core.backend.actions.BackendLinkupAction
import com.seldefen.sdk.core.backend.actions.BackendSdkEventAction
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent

internal class Backend (
    private val context: Context
) {
    /**
     * The two caches are flushed in separate try blocks, so if flushing exception logs fails,
     * cached SDK events are still flushed.
     */
    fun flushCacheables() {
        try {
            BackendExceptionLogAction(context).flushCache()
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            BackendSdkEventAction(context).flushCache()
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun linkup(facetecKeyExpiryDate: String) {
        if (Conf.backendDisabled) return

        try {
            BackendLinkupAction(context).linkup(facetecKeyExpiryDate)
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun logEvent(params: SdkEvent.CoreParams) {
        if (Conf.backendDisabled) return

        try {
            BackendSdkEventAction(context).logEvent(params)
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * title defaults to an empty string and extras to null; both are passed unchanged to
     * BackendExceptionLogAction.
     */
    fun logException(ex: Throwable, title: String = "", extras: HashMap<String, Any>? = null) {
        if (Conf.backendDisabled) return

        try {
            BackendExceptionLogAction(context).logException(ex, title, extras)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
