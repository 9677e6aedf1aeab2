/*
 * Turns the outcome of an OkHttp call into a Result for onResult, and sends every failure through
 * an ApiErrorLoggingPipe before it is delivered. Transport failures go to a HandleIoFailure
 * runnable. A received response is read once as text and then split three ways. A 2xx body is
 * parsed and posted with ReportSuccess. A 401 goes to exitSdk. Any other status becomes an
 * ApiException, and the pipe is given a callback that posts the Failure. makeCancellation sits in
 * the finally of onResponse, so it runs after every return path there.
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
import java.io.IOException
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * The context is used only for the exitSdk call on a 401.
 */
class ApiErrorCallback constructor(
    private val onResult: (Result<*>) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context
): Callback {

    /**
     * There is no response here, so the request details are taken from the call. Classification
     * and makeCancellation are both left to HandleIoFailure.
     */
    override fun onFailure(call: Call, e: IOException) {
        val info = RequestInfo.fromCall(call)
        postToUiThread(HandleIoFailure(onResult, e, pipe, call, info))
    }

    override fun onResponse(call: Call, response: Response) {
        val info = RequestInfo.fromCall(call)
        try {
            try {
                // The body is read once into a string because it can only be consumed once. A
                // missing body gives null, and each branch below handles that.
                val jsonResponse: String? = response.body?.string()

                if (!response.isSuccessful) {
                    // Loading is cleared first so that even the 401 path, which delivers no
                    // Failure, ends the loading state.
                    postToUiThread(ClearLoading(onResult))
                    if(response.code == 401){
                        val errorResponse =
                            if (jsonResponse == null) {
                                Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                                null
                            } else {
                                try {
                                    Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                                } catch (ex: Exception) {
                                    Logg.errorDebug(
                                        "Error Deserializing ${ErrorResponse::class.java.name}",
                                        ex
                                    )
                                    null
                                }
                            }

                        // Falls back to "Unauthorized" when the body is null or unparsable, or
                        // when it has no message.
                        val error = errorResponse?.message ?: "Unauthorized"
                        exitSdk(context, error)
                    }else {
                        try {
                            // The exception is held in a Ref. RefFailureRunnable reads ref.element
                            // only when it runs, so it sees any replacement made below.
                            val ref = Ref.ObjectRef<ApiException>()
                            ref.element = ApiException.fromResponse(response, jsonResponse)
                            // matches server messages for unknown routes, such as "Cannot GET /path"
                            val regex = Pattern
                                .compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)

                            // A 404 with the message "Cannot GET /v1/x" matches and is replaced
                            // with a generic message. A 404 with the message "User not found" does
                            // not match and passes through unchanged.
                            if (ref.element.code == 404 && regex.matcher(ref.element.message as CharSequence).find()) {
                                ref.element = ApiException(404, "(404) Something went wrong.")
                                Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                            }

                            // requestInfo is set after the possible replacement so the new
                            // exception carries it too.
                            ref.element.requestInfo = info
                            pipe.wrap(ref.element, PostRefFailure(onResult, ref))
                            return
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            Logg.error(ex.message, ex)
                            // An ApiException caught here is reused as it is. Any other exception
                            // is converted and flagged as a server error.
                            val apiException = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
                            apiException.requestInfo = info
                            pipe.wrap(apiException, PostErrorResponseFailure(onResult, apiException))
                            // Returning inside the try still runs the outer finally, so
                            // makeCancellation follows.
                            return
                        }
                    }
                } else {

                    // A null or unparsable body still counts as success and is delivered as
                    // Success(null).
                    val result =
                        if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of ${DrySuccessResponse::class.java.name} cannot be deserialized")
                            null
                        } else {
                            try {
                                Gson().fromJson(jsonResponse, DrySuccessResponse::class.java)
                            } catch (ex: Exception) {
                                Logg.errorDebug(
                                    "Error Deserializing ${DrySuccessResponse::class.java.name}",
                                    ex
                                )
                                null
                            }
                        }

                    Logg.debug("EnqueueWithResult:${DrySuccessResponse::class.java.name} onResponse: $result")
                    postToUiThread(ReportSuccess(onResult, result))
                    return
                }
            } catch (ex: Exception) {
                // This catch covers failures while reading the body, on the success branch and on
                // the 401 path.
                Logg.debug("EnqueueWithResult:${DrySuccessResponse::class.java.name} onResponse: ${ex.localizedMessage}")
                val apiException = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
                apiException.requestInfo = info
                pipe.wrap(apiException, PostResponseHandlingFailure(onResult, apiException))
                return
            }
        } finally {
            // Runs after every path above, including the early returns.
            makeCancellation(call)
        }
    }
}
