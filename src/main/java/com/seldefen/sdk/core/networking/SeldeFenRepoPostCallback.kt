/*
 * Acts as the OkHttp Callback for a request and turns its outcome into a Result for the caller's
 * callback. Network failures are wrapped in IoFailureRunnable and handed to postToUiThread. For a
 * response, the body is read once as a string. A 2xx body is parsed with Gson into responseType
 * and posted as a success. A non-2xx response first posts a loading reset, then either calls
 * exitSdk on 401 or passes an ApiException and a failure action to errorPipe.wrap. A finally block
 * runs makeCancellation(call) after every response, whichever branch was taken.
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

/**
 * responseType defaults to Any::class.java, so without it Gson returns generic maps, lists or
 * primitives.
 */
internal class SeldeFenRepoPostCallback(
    private val callback: (Result<Any?>) -> Unit,
    private val errorPipe: ApiErrorLoggingPipe,
    private val context: Context,
    private val responseType: Class<*> = Any::class.java
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // RequestInfo is taken from the call here so the runnable can attach it to any error it
        // builds.
        val requestInfo = RequestInfo.fromCall(call)
        postToUiThread(IoFailureRunnable(callback, e, errorPipe, call, requestInfo))
    }

    override fun onResponse(call: Call, response: Response) {
        val requestInfo = RequestInfo.fromCall(call)
        // The outer try turns anything thrown while handling the response into a failure. Its
        // finally still runs makeCancellation(call), even when that handling throws.
        try {
            try {
                // The body is read once and this string is reused by every branch, since an OkHttp
                // body can be consumed only once; it is null when the response has no body.
                val responseBodyString = response.body?.string()
                if (response.isSuccessful) {
                    var result: Any? = null
                    // A 2xx response with no body still posts a success, with a null result.
                    if (responseBodyString == null) {
                        Logg.errorDebug("Null jsonResponse of ${responseType.name} cannot be deserialized")
                    } else {
                        try {
                            // Parsed as responseType (generic maps, lists or primitives for Any). If
                            // parsing fails, result stays null and success is still posted.
                            result = Gson().fromJson(responseBodyString, responseType)
                        } catch (e: Exception) {
                            Logg.errorDebug("Error Deserializing ${responseType.name}", e)
                        }
                    }
                    Logg.debug("EnqueueWithResult:${responseType.name} onResponse: $result")
                    postToUiThread(SuccessRunnable(callback, result))
                } else {
                    // Loading is reset before any error handling, so it is cleared on the 401 path
                    // too, where the callback never gets a Failure.
                    postToUiThread(LoadingResetRunnable(callback))
                    // On 401 the callback gets no Result; the SDK is exited with the server's
                    // message, or "Unauthorized" when the body is missing or fails to parse.
                    if (response.code == 401) {
                        var apiErrorResponse: ErrorResponse? = null
                        if (responseBodyString == null) {
                            Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                        } else {
                            try {
                                apiErrorResponse = Gson().fromJson(responseBodyString, ErrorResponse::class.java)
                            } catch (e: Exception) {
                                Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}", e)
                            }
                        }
                        val message = apiErrorResponse?.message ?: "Unauthorized"
                        context.exitSdk(message)
                    } else {
                        try {
                            var errorResult = ApiException.fromResponse(response, responseBodyString)
                            // The pattern matches messages such as "  Cannot GET /users" (any
                            // case, leading spaces allowed), which then replace the error with a
                            // generic 404. If the message is null, checkNotNull throws
                            // IllegalStateException, which the catch below handles.
                            val cannotRegex = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                            if (errorResult.code == 404) {
                                if (cannotRegex.matcher(checkNotNull(errorResult.message)).find()) {
                                    errorResult = ApiException(404, "(404) Something went wrong.")
                                    Logg.log("(PATH404) Something went wrong. Please contact Acme support")
                                }
                            }
                            // requestInfo is set after any replacement so the replacement error
                            // carries it as well.
                            errorResult.requestInfo = requestInfo
                            errorPipe.wrap(errorResult, HttpErrorFailureAction(callback, errorResult))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logg.error(e.message, e)
                            (e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }).apply { this.requestInfo = requestInfo }.also { errorPipe.wrap(it, ExceptionFailureAction(callback, it)) }
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures outside the inner catch, for example while reading the body or on the
                // success path, are converted the same way, with WrappedFailureAction.
                Logg.debug("EnqueueWithResult:${responseType.name} onResponse: ${e.localizedMessage}")
                (e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }).apply { this.requestInfo = requestInfo }
                    .let { errorPipe.wrap(it, WrappedFailureAction(callback, it)) }
            }
        } finally { makeCancellation(call) }
    }

}
