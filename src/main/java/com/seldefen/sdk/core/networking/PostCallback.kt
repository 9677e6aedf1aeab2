/*
 * OkHttp callback for POST calls that turns each outcome into a Result for the caller's callback.
 * Transport failures go to a PostFailureRunnable through postToUiThread. A successful response is
 * parsed with Gson into a generic tree and posted as success. Any other status first posts a
 * loading-off runnable; a 401 then calls exitSdk, and any other code becomes an ApiException
 * passed to pipe.wrap. Every onResponse path ends in makeCancellation(call), including the early
 * 401 return and thrown exceptions.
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

// Handles HTTP POST network responses
internal class PostCallback(
    private val callback: (Result<*>) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context?
) : Callback {
    override fun onFailure(call: Call, exception: IOException) {
        val info = RequestInfo.fromCall(call)
        postToUiThread(PostFailureRunnable(callback, exception, pipe, call, info))
    }

    override fun onResponse(call: Call, response: Response) {
        val info = RequestInfo.fromCall(call)
        try {
            // catch failures while reading or handling the response
            try {
                // The body is read before the status check, so the success branch and the error
                // branch reuse this one string; a missing body gives null.
                val jsonResponse = response.body?.string() // can only be read once
                if (response.isSuccessful) {
                    // handle successful server response
                    val data =if (jsonResponse == null) {
                        Logg.errorDebug(
                            "Null jsonResponse of ${Any::class.java.name} cannot" +
                                    " be deserialized"
                        )
                        null
                    } else {
                        try {
                            // deserialize or do conversion as required
                            // Parsing to Any gives Gson's generic tree: maps, lists, strings,
                            // booleans, and Double for every number.
                            Gson().fromJson(jsonResponse, Any::class.java)
                        } catch (exception: Exception) {
                            Logg.errorDebug(
                                "Error Deserializing ${Any::class.java.name}",
                                exception
                            )
                            null
                        }
                    }
                    Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse:" +
                            " $data")
                    // Null bodies and parse failures also end here, so success data may be null
                    // even though the status was successful.
                    postToUiThread(PostSuccessRunnable(callback, data))
                } else {
                    // Loading is turned off before any error is dispatched, both for a 401 and for
                    // every other unsuccessful status.
                    postToUiThread(PostLoadingOffRunnable(callback))
                    if (response.code == 401)
                    {
                        val errorResponse = if (jsonResponse == null) {
                            Logg.errorDebug(
                                "Null jsonResponse of ${ErrorResponse::class.java.name} cannot" +
                                        " be deserialized"
                            )
                            null
                        } else {
                            try {
                                // deserialize or do conversion as required
                                Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                            } catch (exception: Exception) {
                                Logg.errorDebug(
                                    "Error Deserializing ${ErrorResponse::class.java.name}",
                                    exception
                                )
                                null
                            }
                        }
                        // Uses the server's message from the error body when there is one, else
                        // "Unauthorized"; no ApiException or pipe.wrap follows a 401.
                        exitSdk(context,  errorResponse?.message ?: "Unauthorized")
                        return
                    }
                    try {
                        // get error response and dispatch
                        val ref: Ref.ObjectRef<ApiException> = Ref.ObjectRef()
                        ref.element = ApiException.fromResponse(response, jsonResponse)
                        // Example: a 404 whose message is "Cannot POST /items" matches, because
                        // case and leading spaces are ignored, and it is replaced with the generic
                        // "(404) Something went wrong."; a 404 whose message is "Item not found"
                        // keeps its own message.
                        val regEx = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                        if (ref.element.code == 404 && regEx.matcher(ref.element.message!!)
                                .find()) {
                            ref.element = ApiException(404, "(404) Something went wrong.")
                            Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                        }
                        // Request info is attached after any replacement, so the generic 404 also
                        // carries it.
                        ref.element.requestInfo = info
                        pipe.wrap(ref.element, FailureRefWrap(callback, ref))
                    } catch (exc: Exception) {
                        // unexpected error handling block
                        exc.printStackTrace()
                        Logg.error(exc.message, exc)
                        // An ApiException thrown while building the error is reused; any other
                        // exception is converted and flagged serverError.
                        val exception = exc as? ApiException ?: ApiException.fromException(exc).apply { serverError = true }
                        exception.requestInfo = info
                        pipe.wrap(exception, FailureDispatchWrap(callback, exception))
                    }
                }
            } catch (exception: Exception) {
                // Reached when reading the body or a step in the success or 401 path throws;
                // errors in the other error path are already caught above.
                Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse:" +
                        " ${exception.localizedMessage}")
                val apiException = exception as? ApiException ?: ApiException.fromException(exception).apply { serverError = true }
                apiException.requestInfo = info
                pipe.wrap(apiException, OuterFailureDispatchWrap(callback, apiException))
            }
        }
        finally {
            makeCancellation(call)
        }
    }
}
