/*
 * Receives the outcome of an OkHttp call and converts it into a Result for the callback. Transport
 * errors go to PostFailureRunnable on the UI thread. For a reply, a 401 exits the SDK, other error
 * codes become an ApiException handed with a deferred handler to errorPipe, and a success body is
 * parsed by Gson and posted as a Success. Exceptions escaping this work also go to errorPipe, and
 * onResponse marks the call cancelled on every exit.
 */
package com.seldefen.sdk.core.networking

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.networking.ErrorResponse
import java.io.IOException
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Callback for OkHttp Network Calls.
 */
@PublishedApi
internal class MultiPartEnqueueCallback(
    @JvmField val resultCallback: (Result<*>) -> Unit,
    @JvmField val errorPipe: ApiErrorLoggingPipe,
    @JvmField val context: Context
) : Callback {

    /**
     * Callback method. Executed when an exception occurs while communicating with the server.
     * The failure is handed to the error handler on the UI thread.
     *
     * @param call OkHttp call.
     * @param e Exception that occurred while communicating with the server.
     */
    override fun onFailure(
        call: Call,
        e: IOException
    ) {
        // Only RequestInfo is captured on this thread; turning loading off, classifying the
        // IOException and cancelling the call all happen inside PostFailureRunnable.
        postToUiThread(PostFailureRunnable(resultCallback, e, errorPipe, call, RequestInfo.fromCall(call)))
    }

    /**
     * Handles the server's reply.
     * A 401 exits the SDK, any other error code is passed to the error pipe,
     * and a successful body is parsed and posted to the result callback on the UI thread.
     *
     * @param call OkHttp call.
     * @param response OkHttp response.
     */
    override fun onResponse(
        call: Call,
        response: Response
    ) {
        val requestInfo = RequestInfo.fromCall(call)
        try {
            // The body can be consumed only once, so it is read here and reused by every branch; a
            // response without a body gives null.
            val jsonResponse = response.body?.string()
            if (!response.isSuccessful) {
                postToUiThread(PostLoadingOffRunnable(resultCallback))
                // This branch hands the callback no Result; the SDK exits with the server's
                // message, or 'Unauthorized' when the body is null, unparseable or lacks a
                // message.
                if (response.code == 401) {
                    val errorResponse =
                        if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                            null
                        } else {
                            try {
                                Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                            } catch (e: Exception) {
                                Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}", e)
                                null
                            }
                        }
                    context.exitSdk(errorResponse?.message ?: "Unauthorized")
                } else {
                    try {
                        // A Ref lets the handler given to errorPipe read whatever element is set
                        // when it runs, which here includes the 404 rewrite below.
                        val errorResponse = Ref.ObjectRef<ApiException>()
                        errorResponse.element = ApiException
                            .fromResponse(
                                response,
                                jsonResponse
                            )
                        // A 404 for an unknown route is reported with a generic message
                        val p = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                        // Example: a 404 with message 'Cannot GET /v1/items' matches the
                        // case-insensitive pattern and is swapped for a generic 404, while a 404
                        // saying 'Item not found' keeps the server's exception.
                        if (errorResponse.element.code == 404 && p.matcher(errorResponse.element.message!!).find()) {
                            errorResponse.element = ApiException(
                                code = 404,
                                errorMessage = "(404) Something went wrong."
                            )
                            Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                        }
                        errorResponse.element.requestInfo = requestInfo
                        errorPipe.wrap(
                            apiException = errorResponse.element,
                            errorHandler = FailureRefWrap(resultCallback, errorResponse)
                        )
                    } catch (e: Exception) {
                        // Any exception raised while building or rewriting the ApiException is
                        // reused if it already is one, otherwise converted and flagged as a server
                        // error, and delivered through FailureDispatchWrap.
                        e.printStackTrace()
                        Logg.error(e.message, e)
                        val apiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                        apiException.requestInfo = requestInfo
                        errorPipe.wrap(
                            apiException = apiException,
                            errorHandler = FailureDispatchWrap(resultCallback, apiException)
                        )
                    }
                }
                return
            } else {
                val result: Any? =
                    if (jsonResponse == null) {
                        Logg.errorDebug("Null jsonResponse of ${Any::class.java.name} cannot be deserialized")
                        null
                    } else {
                        try {
                            // With Any as the target, Gson builds a generic tree of maps, lists,
                            // strings, numbers and booleans; a null or unparseable body still
                            // yields Success(null).
                            Gson().fromJson(jsonResponse, Any::class.java)
                        } catch (e: Exception) {
                            Logg.errorDebug("Error Deserializing ${Any::class.java.name}", e)
                            null
                        }
                    }
                Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: $result")
                postToUiThread(PostSuccessRunnable(resultCallback, result))
            }
        } catch (e: Exception) {
            Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: ${e.localizedMessage}")
            // Catches what the branches above let through, such as a failure while reading the
            // body; no loading-off runnable is posted from here.
            val errorResponse = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
            errorResponse.requestInfo = requestInfo
            errorPipe.wrap(
                apiException = errorResponse,
                errorHandler = OuterFailureDispatchWrap(resultCallback, errorResponse)
            )
            return
        } finally {
            // Runs after every branch, including the early returns and the 401 exit.
            call.makeCancellation()
        }
    }
}
