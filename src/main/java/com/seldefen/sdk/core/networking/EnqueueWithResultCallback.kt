/*
 * Adapts an OkHttp Callback so each request ends in a Result handed to callback on the UI thread.
 * Transport failures go straight to PostFailureRunnable. Responses read the body once as a string
 * and branch on status: a success body is parsed by Gson into responseType, a 401 exits the SDK
 * with the server's message, and other error codes become an ApiException passed to pipe.wrap
 * before a Failure is posted. Exceptions thrown while handling a response also become a Failure
 * through the pipe, and onResponse always ends by calling makeCancellation on the call.
 */
package com.seldefen.sdk.core.networking

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.networking.ErrorResponse
import java.io.IOException
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class EnqueueWithResultCallback(
    private val callback: (Result<*>) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context,
    private val responseType: Class<*> = Any::class.java
) : Callback {

    /**
     * A transport failure means no HTTP response exists. PostFailureRunnable does all the mapping
     * and delivery.
     */
    override fun onFailure(call: Call, e: IOException) {
        // The request details are taken from the call here, because no response exists to read
        // them from.
        val info: RequestInfo = RequestInfo.fromCall(call)
        postToUiThread(
            PostFailureRunnable(
                callback,
                e,
                pipe,
                call,
                info
            )
        )
    }

    override fun onResponse(call: Call, response: Response) {
        // Captured before any branch, so every ApiException built below can carry the same request
        // details.
        val info: RequestInfo = RequestInfo.fromCall(call)
        // The outer try turns anything thrown below into a Failure; the finally runs
        // makeCancellation on every path, including after exitSdk.
        try {
            try {
                // OkHttp's string() consumes the body, which can be read only once, so the text is
                // kept for both the error and success branches; it is null when the response has
                // no body.
                val jsonResponse: String? = response.body?.string()
                if (!response.isSuccessful) {
                    // Loading is switched off first for every non-2xx code, including 401, which
                    // gets no Failure result afterwards.
                    postToUiThread(
                        PostLoadingOffRunnable(callback)
                    )
                    if (response.code == 401) {
                        // Unauthorized: exit the SDK with the server's message.
                        val errorResponse: ErrorResponse? = if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                            null
                        } else try {
                            Gson().fromJson(
                                jsonResponse,
                                ErrorResponse::class.java
                            )
                        } catch (t: Exception) {
                            Logg.errorDebug(
                                "Error Deserializing ${ErrorResponse::class.java.name}",
                                t
                            )
                            null
                        }
                        val errorMsg = errorResponse?.message ?: "Unauthorized"
                        exitSdk(context, errorMsg)
                    } else {
                        try {
                            var exception: ApiException = ApiException.fromResponse(
                                response,
                                jsonResponse
                            )
                            // Matches messages that start, after optional whitespace and in any
                            // case, with "cannot" and an HTTP verb; for example "Cannot GET
                            // /v1/items" matches, while "Item not found" does not.
                            val pattern: Pattern =
                                Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                            // A 404 for an unknown route gets a generic message.
                            if (exception.code == 404 && pattern.matcher(exception.message!!).find()) {
                                exception = ApiException(
                                    404,
                                    "(404) Something went wrong."
                                )
                                Logg.log("(PATH404) Something went wrong. Please contact ExampleVerify support")
                            }
                            // Set after the possible rewrite, so the replacement exception also
                            // carries the request info.
                            exception.requestInfo = info
                            // Delivery is handed to pipe.wrap as a block, and the Failure is
                            // posted to the UI thread from inside that block.
                            pipe.wrap(exception) {
                                postToUiThread(
                                    Runnable {
                                        callback(Result.Failure(exception))
                                    }
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logg.error(e.message, e)
                            // Anything thrown while building or rewriting the exception lands
                            // here; an existing ApiException is kept, and any other error is
                            // wrapped and flagged as a server error.
                            val apiException: ApiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                            apiException.requestInfo = info
                            pipe.wrap(apiException) {
                                postToUiThread(
                                    Runnable {
                                        callback(Result.Failure(apiException))
                                    }
                                )
                            }
                        }
                    }
                } else {
                    // A 2xx with a missing or unparsable body still reaches the callback as a
                    // Success whose data is null; with the default responseType of Any, Gson
                    // returns its generic forms such as maps and lists.
                    val data = if (jsonResponse == null) {
                        Logg.errorDebug("Null jsonResponse of ${responseType.name} cannot be deserialized")
                        null
                    } else try {
                        Gson().fromJson(
                            jsonResponse,
                            responseType
                        )
                    } catch (t: Exception) {
                        Logg.errorDebug(
                            "Error Deserializing ${responseType.name}",
                            t
                        )
                        null
                    }
                    Logg.debug("EnqueueWithResult:${responseType.name} onResponse: $data")
                    postToUiThread(
                        SuccessRunnable(
                            callback = callback,
                            data = data
                        )
                    )
                }
            } catch (e: Exception) {
                Logg.debug("EnqueueWithResult:${responseType.name} onResponse: ${e.localizedMessage}")
                // Same wrapping as the inner catch: an ApiException passes through unchanged, and
                // other errors are wrapped with serverError set.
                val apiException: ApiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                apiException.requestInfo = info
                pipe.wrap(apiException) {
                    postToUiThread(
                        Runnable {
                            callback(Result.Failure(apiException))
                        }
                    )
                }
            }
        } finally {
            makeCancellation(call)
        }
    }
}
