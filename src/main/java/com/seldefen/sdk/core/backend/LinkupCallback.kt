/*
 * Turns the result of an OkHttp call into a single outcome for the given callback. Transport
 * failures are passed to LinkupFailureRunnable on the UI thread. A 401 ends the SDK session. Other
 * non-success codes become an ApiException, which goes through pipe.wrap with an action that
 * delivers Result.Failure. A success body is parsed with Gson into DrySuccessResponse and
 * delivered by LinkupSuccessRunnable. A finally block calls makeCancellation(call) after every
 * response path, early returns included.
 */
package com.seldefen.sdk.core.backend

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.RequestInfo
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.exitSdk
import com.seldefen.sdk.core.networking.makeCancellation
import com.seldefen.sdk.core.networking.postToUiThread
import com.seldefen.sdk.data.models.networking.ErrorResponse
import com.seldefen.sdk.data.models.sdkbackend.DrySuccessResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.util.regex.Pattern

/**
 * The context is used only to exit the SDK on a 401. The pipe receives every ApiException built
 * here, together with the action that reports it.
 */
internal class LinkupCallback(
    private val callback: (Result<Any?>) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // RequestInfo is built here from the call, so the runnable gets it ready-made. The
        // runnable then sorts the IOException by type on the UI thread.
        val requestInfo = RequestInfo.fromCall(call)
        postToUiThread(
            LinkupFailureRunnable(
                callback = callback,
                error = e,
                pipe = pipe,
                call = call,
                requestInfo = requestInfo,
            )
        )
    }

    override fun onResponse(call: Call, response: Response) {
        val requestInfo = RequestInfo.fromCall(call)
        try {
            try {
                // The body can be read only once, so every later branch works from this string. A
                // missing body gives null.
                val jsonResponse = response.body?.string()
                if (!response.isSuccessful) {
                    // The loading state is cleared on the UI thread before any error handling. On
                    // the success path, LinkupSuccessRunnable clears it instead.
                    postToUiThread(
                        LinkupLoadingDoneRunnable(callback = callback)
                    )
                    // An unauthorized response ends the SDK session
                    if (response.code == 401) {
                        // The body is parsed only to get a message. A null body and malformed JSON
                        // both give null, so the message falls back to "Unauthorized".
                        val errorResponse: ErrorResponse? = if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of " + ErrorResponse::class.java.name + " cannot be deserialized")
                            null
                        } else {
                            try {
                                Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                            } catch (e: Exception) {
                                Logg.errorDebug(
                                    "Error Deserializing " + ErrorResponse::class.java.name,
                                    e
                                )
                                null
                            }
                        }
                        val errorMessage = errorResponse?.message ?: "Unauthorized"
                        exitSdk(context, errorMessage)
                        // This path passes no Result to the callback. The finally block still runs
                        // makeCancellation.
                        return
                    } else try {
                        var exception = ApiException.fromResponse(response, jsonResponse)
                        // The pattern is anchored and case-insensitive. It matches a message like
                        // "  Cannot POST /api/x" but not "item cannot be found".
                        val cannotFormat = Pattern.compile(
                            "^\\s*cannot (get|post|put|delete) /?",
                            Pattern.CASE_INSENSITIVE
                        )
                        // A 404 whose text is a route-miss message is replaced with a generic 404.
                        // Other 404s keep the server's text.
                        if (exception.code == 404 && cannotFormat.matcher(exception.message!!).find()) {
                            exception =
                                ApiException(404, "(404) Something went wrong.")
                            Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                        }
                        exception.requestInfo = requestInfo
                        // The pipe receives the exception together with the action. When that
                        // action is invoked, it posts the failure to the callback.
                        pipe.wrap(
                            exception,
                            LinkupErrorAction(
                                callback = callback,
                                error = exception
                            )
                        )
                        return
                    } catch (e: Exception) {
                        // This catch covers errors raised while the ApiException is being built.
                        // An existing ApiException is reused as is. Anything else is converted and
                        // flagged as a server error.
                        e.printStackTrace()
                        Logg.error(e.message, e)
                        val exception = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                        exception.requestInfo = requestInfo
                        pipe.wrap(
                            exception,
                            LinkupExceptionAction(
                                callback = callback,
                                error = exception
                            )
                        )
                        return
                    }
                }
                // A null or malformed success body does not fail the call. It is delivered as
                // Result.Success(null).
                val successResponse: DrySuccessResponse? = if (jsonResponse == null) {
                    Logg.errorDebug("Null jsonResponse of " + DrySuccessResponse::class.java.name + " cannot be deserialized")
                    null
                } else {
                    try {
                        Gson().fromJson(jsonResponse, DrySuccessResponse::class.java)
                    } catch (e: Exception) {
                        Logg.errorDebug(
                            "Error Deserializing " + DrySuccessResponse::class.java.name,
                            e
                        )
                        null
                    }
                }
                Logg.debug("EnqueueWithResult:" + DrySuccessResponse::class.java.name + " onResponse: " + successResponse)
                postToUiThread(
                    LinkupSuccessRunnable(callback = callback, data = successResponse)
                )
            } catch (e: Exception) {
                // The outer catch handles failures before or during parsing, such as an error
                // while reading the body. These are reported through LinkupDeliverErrorAction.
                Logg.debug("EnqueueWithResult:" + DrySuccessResponse::class.java.name + " onResponse: " + e.localizedMessage)
                val exception = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                exception.requestInfo = requestInfo
                pipe.wrap(
                    exception,
                    LinkupDeliverErrorAction(
                        callback = callback,
                        error = exception
                    )
                )
            }
        } finally {
            makeCancellation(call)
        }
    }
}
