package com.seldefen.sdk.core.networking

import android.content.Context
import com.seldefen.sdk.core.backend.actions.BackendApiErrorLogAction
import com.seldefen.sdk.core.logging.Logg

/**
 * Every failure of a request passes through wrap: the action (which delivers the Failure) runs
 * synchronously, exactly once, and the error is reported to the SDK backend's api-errors log when
 * a context is at hand. The backend's own requests (tag "request:backend.*") are never reported,
 * so a failing telemetry call cannot feed itself.
 */
class ApiErrorLoggingPipe(private val context: Context? = null) {

    fun wrap(exception: ApiException, action: () -> Unit) {
        try {
            val tag = exception.requestInfo?.tag
            if (context != null && (tag == null || !tag.startsWith("request:backend."))) {
                BackendApiErrorLogAction(context).logApiError(exception)
            }
        } catch (e: Exception) {
            // Reporting is best effort and never keeps the failure from its caller.
            Logg.error("ApiErrorLoggingPipe: ${e.message}", e)
        }
        action()
    }
}

/**
 * Named-argument form used by some callbacks: wrap(apiException = ..., errorHandler = ...).
 */
fun ApiErrorLoggingPipe.wrap(apiException: ApiException, errorHandler: () -> Unit) =
    wrap(exception = apiException, action = errorHandler)
