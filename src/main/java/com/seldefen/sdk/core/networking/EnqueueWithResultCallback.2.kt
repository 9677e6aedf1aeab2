package com.seldefen.sdk.core.networking

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.networking.ErrorResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Bridges OkHttp callbacks to a ResultCallback: results are posted to the UI thread, and API
 * errors go through errorPipe with a FailAction.
 */
class EnqueueWithResultCallback<Result>(
    private val callback: ResultCallback<Result>,
    private val errorPipe: ApiErrorLoggingPipe,
    private val context: Context
) : Callback {

    /**
     * Transport failures, where no HTTP response arrived, never reach the parsing below.
     */
    override fun onFailure(call: Call, e: IOException) {
        val requestInfo = RequestInfo.fromCall(call)
        postToUiThread(OnFailureRunnable(callback, e, errorPipe, call, requestInfo))
    }

    override fun onResponse(call: Call, response: Response) {
        var requestInfo = RequestInfo.fromCall(call)
        try {
            var data: Any? = null
            var jsonResponse: String? = null
            try {
                // A response body can be read only once, so this string is the only copy used for
                // both error and success handling.
                val body = response.body?.string()
                jsonResponse = body

                // Handle non-200-299 server responses
                if (!response.isSuccessful) {
                    // Posted for every non-2xx code before branching, so it runs even when a 401
                    // then exits the SDK.
                    postToUiThread(ServerErrorRunnable(callback))
                    if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // A 401 ends the SDK with the server's message, or "Unauthorized" when the
                        // body is absent or cannot be parsed.
                        val errorResponse : ErrorResponse? = if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                            null
                        } else {
                            try {
                                val gson = Gson()
                                gson.fromJson(jsonResponse, ErrorResponse::class.java)
                            } catch (e : Exception){
                                Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}",e)
                                null
                            }
                        }
                        exitSdk(context, errorResponse?.message ?: "Unauthorized")
                        return
                    }

                    try {
                        // In the case of API exception, attempt to deserialize
                        var apiException = ApiException.fromResponse(response, jsonResponse)

                        // Check if response string is URI path not found
                        val pattern =
                            Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                        // Route-not-found text such as "Cannot POST /v1/x" is replaced by a
                        // generic message; "User not found" does not match.
                        if (apiException.code == 404) {
                            val matcher = pattern.matcher(apiException.message!!)
                            if (matcher.find()) {
                                apiException = ApiException(HttpURLConnection.HTTP_NOT_FOUND, "(404) Something went wrong.")
                                Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                            }
                        }
                        // Attached so the error pipe can report which request failed.
                        apiException.requestInfo = requestInfo
                        errorPipe.wrap(
                            exception = apiException,
                            action = FailAction(
                                callback = callback,
                                exception = apiException
                            )
                        )
                        return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logg.error(e.message, e)
                        val apiException = e as ApiException
                        apiException.requestInfo = requestInfo
                        errorPipe.wrap(
                            exception = apiException,
                            action = FailAction(
                                callback = callback,
                                exception = apiException
                            )
                        )
                        return
                    }
                }

                // Handle missing server response content
                if (jsonResponse == null) {
                    // A response without a body still reports success, with null data.
                    Logg.errorDebug("Null jsonResponse of ${Any::class.java.name} cannot be deserialized")
                    data = null
                } else {
                    // Deserialize response body
                    try {
                        val gson = Gson()
                        // Parsed as Any, so objects come back as Gson maps and numbers as Double;
                        // a parse failure leaves data null and still reports success.
                        data = gson.fromJson(jsonResponse, Any::class.java)
                    } catch (e : Exception){
                        Logg.errorDebug("Error Deserializing ${Any::class.java.name}",e)
                    }
                }

                // Run success callback on the UI thread
                Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: $data")
                postToUiThread(SuccessRunnable(callback, data))
            } catch (e: Exception) {
                Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: ${e.localizedMessage}")
                val apiException = e as ApiException
                apiException.requestInfo = requestInfo
                errorPipe.wrap(
                    exception = apiException,
                    action = FailAction(
                        callback,
                        apiException)
                )
            }
        } finally {
            // Runs on every path, including the early returns above.
            makeCancellation(call)
        }
    }
}
