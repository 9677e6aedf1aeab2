/*
 * Handles OkHttp completion of a verification submission. Transport failures are posted to the UI
 * thread as PostFailureRunnable, and a successful response is parsed into EnrolResponseData and
 * posted through PostSuccessRunnable. An unsuccessful response first posts
 * PostUnsuccessfulRunnable. It then either exits the SDK on 401 or builds an ApiException that is
 * handed to pipe.wrap with an action that later posts the failure. Every onResponse path ends in
 * makeCancellation.
 */
package com.seldefen.sdk.core.networking

import android.content.Context

import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.networking.EnrolResponseData
import com.seldefen.sdk.data.models.networking.ErrorResponse

import java.io.IOException
import java.util.regex.Pattern

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class SubmitVerificationMultipartCallback(
    private val callback: (Result<*>) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context
): Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Request details are captured here so the failure runnable can carry them along with the
        // IOException.
        val info = RequestInfo.fromCall(call)
        postToUiThread(PostFailureRunnable(callback, e, pipe, call, info))
    }

    @Suppress("UnnecessaryVariable")
    override fun onResponse(call: Call, response: Response) {
        val info = RequestInfo.fromCall(call)

        try {
            // Both are set inside the inner try and read after it, so a thrown exception reaches
            // the second block instead of escaping.
            var responseData: Any? = null
            var exception: Exception? = null
            try {
                val jsonResponse = response.body?.string()
                if (response.isSuccessful) {
                    // A null or unparsable body is only logged, so success is still posted with
                    // null responseData.
                    if (jsonResponse == null) {
                        Logg.errorDebug("Null jsonResponse of ${EnrolResponseData::class.java.name} cannot be deserialized")
                    } else {
                        try {
                            responseData = Gson().fromJson(jsonResponse, EnrolResponseData::class.java)
                        } catch (e: Exception) {
                            Logg.errorDebug("Error Deserializing ${EnrolResponseData::class.java.name}", e)
                        }
                    }
                } else {
                    // Posted before the 401 check, so it runs for every unsuccessful status,
                    // including the one that exits the SDK.
                    postToUiThread(PostUnsuccessfulRunnable(callback))

                    if (response.code == 401) {
                        var errorResponse: ErrorResponse? = null

                        if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                        } else {
                            // Use GSON to deserialize it:
                            try {
                                errorResponse = Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                            } catch (e: Exception) {
                                Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}", e)
                            }
                        }
                        // The fixed text is used when the body is absent, unparsable or has no
                        // message.
                        val message = errorResponse?.message ?: "Unauthorized"
                        exitSdk(context, message)
                        // No Result reaches the callback on this path; the finally block still
                        // runs.
                        return // break + close
                    }

                    try {
                        var apiException = ApiException.fromResponse(response, jsonResponse)
                        // detect invalid path (API path that is missing)
                        val invalidPathCheckPattern = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE) // -> avoid triggering false positives for application-layer HTTP codes that have 404 but NOT for path
                        // Example: a 404 with message "Cannot GET /v1/x" is replaced by the
                        // generic exception, while "Record not found" keeps its own message. A
                        // null message makes the !! throw into the catch below.
                        if (apiException.code == 404 && invalidPathCheckPattern.matcher(apiException.message!!).find()) {
                            // probably invalid path
                            apiException = ApiException(404, "(404) Something went wrong.")
                            Logg.log("(PATH404) Something went wrong. Please contact Acme support")
                        }
                        apiException.requestInfo = info
                        pipe.wrap(apiException, PostErrorAction(callback, apiException))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logg.error(e.message, e)
                        // An ApiException thrown by fromResponse is reused as is; any other
                        // exception is converted and flagged serverError.
                        val apiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                        apiException.requestInfo = info
                        pipe.wrap(apiException, PostFallbackAction(callback, apiException))
                    }
                    return // break + close
                }
            } catch (e: Exception) {
                exception = e
            }
            try {
                // Rethrowing routes a stored body-read failure into the catch below, where it gets
                // the same conversion as any other exception.
                if (exception != null) throw exception
                Logg.debug("EnqueueWithResult:${EnrolResponseData::class.java.name} onResponse: $responseData")
                postToUiThread(PostSuccessRunnable(callback, responseData))
            } catch (e: Exception) {
                Logg.debug("EnqueueWithResult:${EnrolResponseData::class.java.name} onResponse: ${e.localizedMessage}")
                val apiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                apiException.requestInfo = info
                // This path reports through PostResponseAction, unlike the Error or Fallback
                // actions used for unsuccessful statuses.
                pipe.wrap(apiException, PostResponseAction(callback, apiException))
            }
        } finally {
            // Runs after every path, including both early returns.
            makeCancellation(call)
        }
    }
}
