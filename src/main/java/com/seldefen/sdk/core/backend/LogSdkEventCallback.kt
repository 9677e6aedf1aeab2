/*
 * Handles the result of an asynchronous OkHttp call and delivers the outcome to onResult through
 * postToUiThread. Transport failures go to HandleIoFailure. A 401 response calls exitSdk with the
 * server's message, or "Unauthorized" if there is none. Other error codes become an ApiException
 * that is handed to pipe.wrap. A successful response is parsed into a DrySuccessResponse and
 * posted with ReportSuccess. After every onResponse, makeCancellation(call) runs in the finally
 * block.
 */
package com.seldefen.sdk.core.backend

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.RequestInfo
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

class LogSdkEventCallback(
    private val onResult: (Any?) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context
) : Callback {

    /**
     * No response body exists here, so only the request info and the IOException are passed on.
     */
    override fun onFailure(call: Call, e: IOException) {
        val requestInfo = RequestInfo.fromCall(call)
        postToUiThread(
            HandleIoFailure(
                onResult, e, pipe,
                call, requestInfo
            )
        )
    }

    override fun onResponse(call: Call, response: Response) {
        val requestInfo = RequestInfo.fromCall(call)
        try {
            try {
                // The body is read once and reused by every branch below; it is null when the
                // response has no body.
                val jsonResponse = response.body?.string()
                if (!response.isSuccessful) {
                    // This is posted for every non-success status, including 401, before any
                    // error-specific handling.
                    postToUiThread(ClearLoading(onResult))
                    // On a 401, parsing is only used to get the message. A missing or unparsable
                    // body is logged, not thrown, and this branch returns without calling pipe.
                    if (response.code == 401) {
                        var errorResponse: ErrorResponse? = null
                        if (jsonResponse == null) {
                            Logg.errorDebug(
                                "Null jsonResponse of ${ErrorResponse::class.java.name}" +
                                        " cannot be deserialized"
                            )
                        } else {
                            try {
                                errorResponse = Gson().fromJson(
                                    jsonResponse,
                                    ErrorResponse::class.java
                                )
                            } catch (ex: Exception) {
                                Logg.errorDebug(
                                    "Error Deserializing ${ErrorResponse::class.java.name}", ex
                                )
                            }

                        }
                        var message = errorResponse?.message
                        if (message == null) {
                            message = "Unauthorized"
                        }
                        exitSdk(context, message)
                        return
                    }
                    try {
                        var apiError = ApiException.fromResponse(
                            response, jsonResponse
                        )
                        // This matches messages such as "  Cannot POST /api/x" in any letter case,
                        // allowing leading whitespace and an optional slash.
                        val pathNotFoundPattern = Pattern.compile(
                            "^\\s*cannot (get|post|put|delete) /?",
                            Pattern.CASE_INSENSITIVE
                        )
                        // A null message makes !! throw, and the catch below then reports that
                        // exception as a server error.
                        if (apiError.code == 404 && pathNotFoundPattern.matcher(apiError.message!!).find()) {
                            // The server's text is replaced by fixed wording, and the log line
                            // below contains only fixed text.
                            apiError = ApiException(404, "(404) Something went wrong.")
                            Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                        }
                        // The request info is attached before wrapping, so whatever pipe does with
                        // the error can see which request failed.
                        apiError.requestInfo = requestInfo
                        pipe.wrap(apiError, PostErrorResponseFailure(onResult, apiError))
                        return
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Logg.error(ex.message, ex)
                        // An existing ApiException is kept as it is. Any other exception is
                        // converted and marked as a server error.
                        val apiException = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
                        apiException.requestInfo = requestInfo
                        pipe.wrap(apiException, PostErrorResponseFailure(onResult, apiException))
                        return
                    }
                } else {
                    // A missing or unparsable body leaves dryResponse null, and that null is still
                    // reported as a success.
                    var dryResponse: DrySuccessResponse? = null
                    if (jsonResponse == null) {
                        Logg.errorDebug(
                            "Null jsonResponse of ${DrySuccessResponse::class.java.name}" +
                                    " cannot be deserialized"
                        )
                    } else {
                        try {
                            dryResponse = Gson().fromJson(
                                jsonResponse,
                                DrySuccessResponse::class.java
                            )
                        } catch (ex: Exception) {
                            Logg.errorDebug(
                                "Error Deserializing ${DrySuccessResponse::class.java.name}", ex
                            )
                        }

                    }
                    Logg.debug("EnqueueWithResult:${DrySuccessResponse::class.java.name}" +
                            " onResponse: $dryResponse")
                    postToUiThread(ReportSuccess(onResult, dryResponse))
                    return
                }
            } catch (e: Exception) {
                // This catches exceptions from reading the body or from the success path. It wraps
                // them with PostResponseHandlingFailure rather than PostErrorResponseFailure.
                Logg.debug("EnqueueWithResult:${DrySuccessResponse::class.java.name}" +
                        " onResponse: ${e.localizedMessage}")
                val apiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                apiException.requestInfo = requestInfo
                pipe.wrap(apiException, PostResponseHandlingFailure(onResult, apiException))
                return
            }

        } finally {
            // This runs after every return above, so each response, successful or not, reaches
            // makeCancellation. onFailure does not call it.
            makeCancellation(call)
        }
    }
}
