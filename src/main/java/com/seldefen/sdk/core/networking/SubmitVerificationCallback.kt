/*
 * Handles the okhttp outcome of a verification request and turns it into a Result for the
 * callback. Transport failures are handed to IoFailureRunnable. Successful responses are parsed
 * into VerificationResponse and posted through SuccessRunnable. A 401 ends the SDK session through
 * exitSdk, and other error statuses become an ApiException routed through the pipe with an action
 * that posts the failure. Any exception raised while handling is wrapped and routed the same way,
 * and the call is marked cancelled in finally on every path.
 */
package com.seldefen.sdk.core.networking

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.networking.ErrorResponse
import com.seldefen.sdk.data.models.networking.VerificationResponse
import java.io.IOException
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class SubmitVerificationCallback(
    private val callback: (Result<Any?>) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context
):
    Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Request details are taken from the call here, so the runnable has them for whichever
        // error it builds.
        val requestInfo = RequestInfo.fromCall(call);
        IoFailureRunnable(callback, e, pipe, call, requestInfo).postToUiThread()
    }

    override fun onResponse(call: Call, response: Response) {
        val requestInfo = RequestInfo.fromCall(call)
        try {
            // The body is read into a string once, and both the success and error paths reuse it.
            // If reading throws, the outer catch reports the error through WrappedFailureAction.
            val jsonResponse = response.body?.string()
            var verificationResponse: VerificationResponse? = null
            if (response.isSuccessful) {
                // A null body or unparsable JSON is only logged, so success is still delivered
                // with a null payload.
                if (jsonResponse == null) {
                    Logg.errorDebug("Null jsonResponse of ${VerificationResponse::class.java.name} cannot be deserialized")
                } else {
                    try {
                        verificationResponse =
                        Gson().fromJson(jsonResponse, VerificationResponse::class.java)
                    } catch (e: Exception) {
                        Logg.errorDebug(
                            "Error Deserializing ${VerificationResponse::class.java.name}",
                            e
                        )
                    }
                }
                Logg.debug("EnqueueWithResult:" + VerificationResponse::class.java.name + " onResponse: " + verificationResponse)
                SuccessRunnable(callback, verificationResponse).postToUiThread()
            } else {
                // The error runnables below do not clear the loading state, so it is reset here
                // for every unsuccessful response, including a 401.
                LoadingResetRunnable(callback).postToUiThread()
                // An unauthorized response ends the SDK session.
                if (response.code == 401) {
                    var errorResponse: ErrorResponse? = null
                    if (jsonResponse == null) {
                        Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                    } else {
                        try {
                            errorResponse =
                            Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                        } catch (e: Exception) {
                            Logg.errorDebug(
                                "Error Deserializing ${ErrorResponse::class.java.name}",
                                e
                            )
                        }
                    }
                    // Falls back to "Unauthorized" when the body is missing, cannot be parsed, or
                    // carries a null message.
                    var message = "Unauthorized"
                    if (errorResponse != null) {
                        message = errorResponse.message ?: message
                    }
                    exitSdk(context, message)
                    // Returning here skips the generic error handling, so no failure Result
                    // reaches the callback for a 401; finally still cancels the call.
                    return
                }
                try {
                    val apiError = ApiException.fromResponse(response, jsonResponse)
                    var processedException = apiError
                    // For example, a 404 whose message is "Cannot GET /verify" or "  cannot post
                    // abc" matches. Leading spaces, any letter case and an optional slash are all
                    // accepted.
                    val pathErrorPattern = Pattern.compile(
                        "^\\s*cannot (get|post|put|delete) /?",
                        Pattern.CASE_INSENSITIVE
                    )
                    // A 404 whose message reads like an unmatched route ("Cannot GET /...") gets a generic error.
                    if (processedException.code == 404 && pathErrorPattern.matcher(
                            apiError.message!!
                        ).find()
                    ) {
                        // The replacement drops the server's message and gets requestInfo only
                        // from the assignment that follows.
                        processedException = ApiException(
                            404,
                            "(404) Something went wrong."
                        )
                        Logg.log("(PATH404) Something went wrong. Please contact Examplesoft support")
                    }
                    processedException.requestInfo = requestInfo
                    pipe.wrap(
                        processedException,
                        HttpErrorFailureAction(callback, processedException)
                    )
                } catch (e: Exception) {
                    // Any exception thrown while building or rewriting the error, for instance by
                    // ApiException.fromResponse, ends up here and is sent through
                    // ExceptionFailureAction.
                    e.printStackTrace()
                    Logg.error(e.message, e)
                    // An ApiException that was thrown is reused as is; any other exception is
                    // converted and flagged as a server error.
                    val apiError = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                    apiError.requestInfo = requestInfo
                    pipe.wrap(
                        apiError,
                        ExceptionFailureAction(callback, apiError)
                    )
                }
            }
        } catch (e: Exception) {
            Logg.debug("EnqueueWithResult:" + VerificationResponse::class.java.name + " onResponse: " + e.localizedMessage)
            // Catches failures from reading the body and from the success path, converting any
            // that are not ApiException into server errors.
            val apiError = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
            apiError.requestInfo = requestInfo
            pipe.wrap(
                apiError,
                WrappedFailureAction(callback, apiError)
            )
        }
        finally {
            // Runs on every path, including the 401 early return and both catch blocks.
            call.makeCancellation()
        }
    }
}
