/*
 * Turns the outcome of the exception-logging HTTP call into a Result for a ResultCallback. OkHttp
 * calls onFailure or onResponse on its own thread; work on the callback is posted through
 * postToUiThread, or handed to ApiErrorLoggingPipe.wrap along with a wrapper that posts the
 * failure. A 401 ends in exitSdk rather than a callback result, other HTTP errors become an
 * ApiException, and a 2xx body is parsed as DrySuccessResponse. makeCancellation runs on the call
 * at the end of every onResponse path.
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
import java.io.IOException
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * OkHttp callback for the exception logging request
 */
internal class LogExceptionCallback(
    private val callback: ResultCallback<*>,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context
) : Callback {

    /**
     * The request info is captured here on the OkHttp thread; mapping the IOException to an
     * ApiException happens later inside the runnable.
     */
    override fun onFailure(call: Call, e: IOException) {
        val requestInfo = RequestInfo.fromCall(call)
        postToUiThread(LogExceptionIoFailureRunnable(callback, e, pipe, call, requestInfo))
    }

    override fun onResponse(call: Call, response: Response) {
        val requestInfo = RequestInfo.fromCall(call)
        try {
            var coreResponse: Any? = null
            var exception: Exception? = null
            try {
                // The body can be read only once, so it is kept as a string for both the error and
                // the success branches.
                val jsonResponse = response.body?.string()
                if (!response.isSuccessful) {
                    // Loading is cleared for every non-2xx response up front; none of the error
                    // paths below clear it themselves.
                    postToUiThread(LogExceptionLoadingRunnable(callback))
                    if (response.code == 401) {
                        var errorResponse: ErrorResponse? = null
                        if (null != jsonResponse) {
                            try {
                                errorResponse =
                                    Gson().fromJson(
                                        jsonResponse,
                                        ErrorResponse::class.java
                                    )
                            } catch (e: Exception) {
                                val className = ErrorResponse::class.java.name
                                val msg = "Error Deserializing $className"
                                Logg.errorDebug(msg, e)
                            }

                        } else Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                        // A 401 body that is missing or fails to parse still leads to exitSdk,
                        // using the fallback message.
                        val message = errorResponse?.message ?: "Unauthorized"
                        // No ApiException is built for a 401, and the return still runs the
                        // finally block.
                        exitSdk(context, message)
                        return
                    }
                    try {
                        val apiExc = ApiException.fromResponse(response, jsonResponse)

                        // Matches messages that begin with a method and a path, so "Cannot GET
                        // /v1/x" matches and "Not Found" does not.
                        val fullPathPattern =
                            Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)

                        // Only a 404 whose message matches is replaced by a generic ApiException
                        // that carries no path; every other error passes through unchanged.
                        if (apiExc.code == 404 && fullPathPattern.matcher(apiExc.message!!)
                                .find()
                        ) {
                            ApiException(404, "(404) Something went wrong.")
                                .also {
                                    Logg.log("(PATH404) Something went wrong. Please contact Examplecorp support")
                                }
                        } else {
                            apiExc
                        }.apply {
                            this.requestInfo = requestInfo
                        }.also {
                            // The exception goes to the pipe along with a wrapper that posts
                            // Result.Failure; the callback is not called directly here.
                            pipe.wrap(it, LogExceptionRefWrapper(callback, it))
                        }
                        return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logg.error(e.message, e)
                        (e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }).apply {
                            this.requestInfo = requestInfo
                        }.also {
                            pipe.wrap(it, LogExceptionFailureWrapper(callback, it))
                        }
                        return
                    }
                } else {
                    val responseType = DrySuccessResponse::class.java
                    if (null != jsonResponse) {
                        try {
                            // A body that fails to parse is only logged, so coreResponse stays
                            // null and the request is still reported as a success.
                            coreResponse = Gson().fromJson(jsonResponse, responseType)
                        } catch (e: Exception) {
                            try {
                                val className = responseType.name
                                val msg = "Error Deserializing $className"
                                Logg.errorDebug(msg, e)
                            } catch (e: Exception) {
                                exception = e
                            }
                        }

                    } else Logg.errorDebug("Null jsonResponse of ${responseType.name} cannot be deserialized")
                }
            } catch (e: Exception) {
                // Anything thrown outside the inner handlers, such as while reading the body, goes
                // to the error delivery below.
                exception = e
            }
            if (exception == null) {
                try {
                    Logg.debug("EnqueueWithResult:${DrySuccessResponse::class.java.name} onResponse: $coreResponse")
                    postToUiThread(LogExceptionSuccessRunnable(callback, coreResponse))
                    return
                } catch (e: Exception) {
                    exception = e
                }
            }
            Logg.debug("EnqueueWithResult:${DrySuccessResponse::class.java.name} onResponse: ${exception?.localizedMessage}")
            (exception as? ApiException ?: ApiException.fromException(exception!!).apply { serverError = true }).apply {
                this.requestInfo = requestInfo
            }.also {
                pipe.wrap(it, LogExceptionErrorWrapper(callback, it))
            }
        } finally {
            makeCancellation(call)
        }
    }
}
