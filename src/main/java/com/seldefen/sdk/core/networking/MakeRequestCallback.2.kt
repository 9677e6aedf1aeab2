package com.seldefen.sdk.core.networking

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.networking.ErrorResponse
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.util.regex.Pattern

/**
 * OkHttp callback that turns a response or I/O failure into a Result for function. Errors go
 * through pipe, and results are posted back to the UI thread.
 */
class MakeRequestCallback(
    private val function: Function,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context
): Callback {
    override fun onFailure(call: Call, e: IOException) {
        val info = RequestInfo.fromCall(call)
        postToUiThread(MakeRequestFailureTask(function, e, pipe, call, info))
    }

    override fun onResponse(call: Call, response: Response) {
        val info = RequestInfo.fromCall(call)
        try {
            val gson = Gson()
            try {
                // The body can only be read once, so it is read before the status check and that
                // one text serves both branches.
                val jsonResponse: String? = response.body?.string()
                if (!response.isSuccessful) {
                    // Loading is cleared before any error handling, including the 401 exit below.
                    postToUiThread(MakeRequestLoadingDone(function))
                    // A 401 ends the SDK via exitSdk instead of delivering a Failure. The message
                    // falls back to "Unauthorized" when the body is null or not parsable.
                    if (response.code == 401) {
                        var errorResponse: ErrorResponse? = null
                        if (jsonResponse == null) {
                            Logg.errorDebug(
                                "Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                        } else {
                            try {
                                errorResponse = gson.fromJson(
                                    jsonResponse, ErrorResponse::class.java)
                            } catch (ex: Exception) {
                                Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}", ex)
                            }
                        }

                        val message = errorResponse?.message ?: "Unauthorized"
                        exitSdk(context, message)
                        return
                    }
                    try {
                        // The Ref holds whichever exception is final after the 404 rewrite, and
                        // the failure task reads it from there.
                        val valueRef = Ref.ObjectRef<ApiException>()
                        valueRef.element = ApiException.fromResponse(response, jsonResponse)
                        //check if request path is accidentally wrong
                        val PATH404_PATTERN = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                        // A 404 whose message starts like "Cannot POST /v1/x" (case-insensitive)
                        // is replaced by a generic 404. Other 404 messages pass through unchanged.
                        if (valueRef.element.code == 404 && PATH404_PATTERN.matcher(valueRef.element.message!!).find()) {
                            valueRef.element = ApiException(404, "(404) Something went wrong.")
                            Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                        }
                        // Set after any replacement, so the exception that is delivered carries
                        // the call's details.
                        valueRef.element.requestInfo = info
                        pipe.wrap(valueRef.element, MakeRequestRefFailure(function, valueRef))
                        return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logg.error(e.message, e)
                        val apiException = e as ApiException
                        apiException.requestInfo = info
                        pipe.wrap(apiException, MakeRequestCatchFailure(function, apiException))
                        return
                    }
                }

                //parse to target type of this function
                var result: Any? = null
                // A null or unparsable body still yields Success with a null result. Gson parses
                // to generic maps, lists and primitives.
                if (jsonResponse == null) {
                    Logg.errorDebug("Null jsonResponse of ${Any::class.java.name} cannot be deserialized")
                } else {
                    try {
                        result = gson.fromJson(jsonResponse, Any::class.java)
                    } catch (e: Exception) {
                        Logg.errorDebug("Error Deserializing ${Any::class.java.name}", e)
                    }
                }
                Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: $result")

                val safeResult = result
                //run back on main thread
                postToUiThread(MakeRequestSuccessTask(function, safeResult))
                return
            } catch (ex: Exception) {
                Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: ${ex.localizedMessage}")
                val apiException = ex as ApiException
                apiException.requestInfo = info
                pipe.wrap(apiException, MakeRequestFinalFailure(function, apiException))
                return
            }
        } finally {
            // Runs on every path, including each early return above.
            makeCancellation(call)
        }
    }
}
