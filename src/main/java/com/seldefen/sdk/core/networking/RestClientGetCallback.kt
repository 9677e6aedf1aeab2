/*
 * Handles the OkHttp outcome of a request, parsing the body into a generic Gson value and
 * reporting the result to a Result callback. Transport failures go to EnqueueFailureRunnable
 * through postToUiThread, and successful responses post a SuccessRunnable. A 401 ends the session
 * through exitSdk. Other error statuses become ApiExceptions tagged with RequestInfo and are
 * passed to pipe.wrap with a callback that posts the failure. onResponse hands the call to
 * makeCancellation in a finally block, so it also runs after the early returns and when an
 * exception escapes.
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

internal class RestClientGetCallback(
    private val callback: (Result<Any?>) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context
) : Callback {
    /**
     * Transport failures are not handled on this thread; EnqueueFailureRunnable is posted to the UI
     * thread instead.
     */
    override fun onFailure(call: Call, e: IOException) {
        val info = RequestInfo.fromCall(call)
        postToUiThread(EnqueueFailureRunnable(callback, e, pipe, call, info))
    }

    override fun onResponse(call: Call, response: Response) {
        val info = RequestInfo.fromCall(call)
        try {
            var returnResult: Any? = null
            try {
                // The body is read once into a string, or null when there is no body, and that
                // text serves both success parsing and error building, since an OkHttp body cannot
                // be read twice.
                val jsonResponse = response.body?.string()

                if (response.isSuccessful) {
                    if (jsonResponse == null) {
                        Logg.errorDebug("Null jsonResponse of ${Any::class.java.name} cannot be deserialized")
                    } else {
                        try {
                            // Parsing into Any gives Gson's generic shapes; for example, a JSON
                            // object becomes a map and its numbers become Double. A null body or a
                            // parse error leaves returnResult null, and success is still reported
                            // with null.
                            returnResult = Gson().fromJson(jsonResponse, Any::class.java)
                        } catch (ex: Exception) {
                            Logg.errorDebug("Error Deserializing ${Any::class.java.name}", ex)
                        }
                    }
                } else {

                    // This is posted for every non-2xx status before the 401 check, so loading
                    // also stops on the 401 exit path.
                    postToUiThread(LoadingStoppedRunnable(callback))

                    if (response.code == 401) {
                        // Unauthorized: end the SDK session with the server's message.
                        var errorResponse: ErrorResponse? = null
                        if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                        } else {
                            try {
                                errorResponse =
                                    Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                            } catch (ex: Exception) {
                                Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}", ex)
                            }
                        }
                        // Falls back to "Unauthorized" when the body was missing or unparseable,
                        // or carried no message.
                        val unauthorizedMessage = errorResponse?.message ?: "Unauthorized"

                        exitSdk(context, unauthorizedMessage)
                        // For a 401 nothing is passed to pipe.wrap or the callback; the finally
                        // block still runs makeCancellation.
                        return
                    }

                    try {

                        val exception = ApiException.fromResponse(response, jsonResponse)
                        // Matches messages that start with optional whitespace, then "cannot" and
                        // an HTTP verb, in any case; for example, "Cannot GET /users" matches and
                        // "User not found" does not.
                        val invalidRequestPattern = Pattern.compile(
                            "^\\s*cannot (get|post|put|delete) /?",
                            Pattern.CASE_INSENSITIVE
                        )
                        // Only a 404 whose message matches is replaced by a generic 404 exception
                        // without the server's path text; every other error keeps its parsed
                        // exception.
                        if (exception.code == 404 && invalidRequestPattern.matcher(exception.message!!)
                                .find()
                        ) {
                            val genericException = ApiException(
                                404, "(404) Something went wrong."
                            )
                            Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")

                            genericException.requestInfo = info
                            pipe.wrap(
                                genericException,
                                PostApiFailureCallback(callback, genericException)
                            )

                        } else {

                            exception.requestInfo = info
                            pipe.wrap(exception, PostApiFailureCallback(callback, exception))
                        }

                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        Logg.error(exception.message, exception)
                        // If building or routing the exception throws, the thrown exception is
                        // reused when it is an ApiException; otherwise it is converted and flagged
                        // serverError. It is then sent through ServerErrorPostCallback.
                        val apiException = exception as? ApiException ?: ApiException.fromException(exception).apply { serverError = true }
                        apiException.requestInfo = info
                        pipe.wrap(apiException, ServerErrorPostCallback(callback, apiException))
                    }
                    // Returning here keeps error statuses from reaching the success posting below.
                    return
                }
                Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: $returnResult")
                // Reached only for 2xx responses, with returnResult possibly null.
                postToUiThread(SuccessRunnable(callback, returnResult))
            } catch (exc: Exception) {
                Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: ${exc.localizedMessage}")
                // This catches exceptions the error branch does not handle itself, such as a
                // failed body read or a throw from exitSdk, and sends them through
                // ExceptionPostCallback.
                val apiException = exc as? ApiException ?: ApiException.fromException(exc).apply { serverError = true }
                apiException.requestInfo = info
                pipe.wrap(apiException, ExceptionPostCallback(callback, apiException))
            }
        } finally {
            makeCancellation(call)
        }
    }
}
