/*
 * An OkHttp Callback that parses a response body into an untyped Gson value and delivers it to the
 * callback. Transport failures get request info and are posted as an EnqueueFailureRunnable. For
 * an HTTP response, the body is read once as a string, and the status decides what happens next. A
 * 401 ends the SDK session through exitSdk. Other error statuses become an ApiException routed
 * through pipe.wrap, while success posts the parsed value. Whatever path is taken, the finally
 * block passes the call to makeCancellation.
 */
package com.seldefen.sdk.core.networking

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.networking.ErrorResponse
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class GetFetchCallback(
        private val callback: (Result<Any?>) -> Unit,
        private val pipe: ApiErrorLoggingPipe,
        private val context: Context?
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // Request info is captured from the call before anything is posted, so the failure
        // runnable receives it ready-made.
        val info = RequestInfo.fromCall(call)

        postToUiThread(
                EnqueueFailureRunnable(
                    callback,
                    e,
                    pipe,
                    call,
                    info
                )
        )
    }

    override fun onResponse(call: Call, response: Response) {
            val info = RequestInfo.fromCall(call)
            try {
                try {
                    // An OkHttp body can be consumed only once, so the string is read here and
                    // reused for both error and success parsing; a missing body yields null.
                    val jsonResponse = response.body?.string()

                    if (!response.isSuccessful) {
                        // Loading is stopped before the status is examined further, so this
                        // happens for a 401 and for every other error status alike.
                        postToUiThread(LoadingStoppedRunnable(callback))

                        if (response.code == 401) {
                            var errorResponse: ErrorResponse? = null
                            if (jsonResponse == null) {
                                Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                            } else {
                                try {
                                    errorResponse = Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                                } catch (e: Exception) {
                                    Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}", e)
                                }
                            }
                            // A missing body or an unparsable ErrorResponse falls back to the
                            // literal Unauthorized message. The early return below still passes
                            // through the finally block.
                            exitSdk(context, errorResponse?.message ?: "Unauthorized")
                            return
                        }

                        try {
                            // The ObjectRef is a mutable holder shared with FailureRefWrap, which
                            // lets the 404 check below replace the exception before it is
                            // delivered.
                            val ref = Ref.ObjectRef<ApiException>()
                            ref.element = ApiException.fromResponse(response, jsonResponse)

                            val pattern =
                                    java.util.regex.Pattern.compile(
                                            "^\\s*cannot (get|post|put|delete) /?",
                                            java.util.regex.Pattern.CASE_INSENSITIVE
                                    )

                            // If PATH_404, it's an internal SDK error
                            if (ref.element!!.code == 404) {
                                // For example, a 404 whose message is "Cannot GET /banks" matches,
                                // even with leading whitespace or different case, and is replaced
                                // with the generic 404 error. A 404 saying "Bank not found" does
                                // not match and is kept.
                                val matcher = pattern.matcher(ref.element!!.message)
                                if (matcher.find()) {
                                    ref.element = ApiException(404, "(404) Something went wrong.")
                                    Logg.log("(PATH404) Something went wrong. Please contact Examplecorp support")
                                }
                            }

                            ref.element!!.requestInfo = info
                            pipe.wrap(ref.element!!, FailureRefWrap(callback, ref))
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            Logg.error(ex.message, ex)
                            // If building or wrapping the error fails, the failure is reused as-is
                            // when it is an ApiException. Otherwise it is converted and marked
                            // serverError, then routed through GetUiFailureDispatch.
                            val error = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
                            error.requestInfo = info
                            pipe.wrap(error, GetUiFailureDispatch(callback, error))
                        }
                        return
                    }

                    var result: Any? = null
                    // A successful status with no body or with unparsable JSON still reaches the
                    // callback as a success with a null result, not as a failure.
                    if (jsonResponse == null) {
                        Logg.errorDebug("Null jsonResponse of ${Any::class.java.name} cannot be deserialized")
                    } else {
                        try {
                            // Parsing into Any lets Gson choose the shape: JSON objects become
                            // maps, arrays become lists, and numbers become doubles.
                            result = Gson().fromJson(jsonResponse, Any::class.java)
                        } catch (e: Exception) {
                            Logg.errorDebug("Error Deserializing ${Any::class.java.name}", e)
                        }
                    }

                    Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: $result")
                    postToUiThread(SuccessRunnable(callback, result))
                } catch (converterError: Exception) {
                    Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: ${converterError.localizedMessage}")

                    // The outer catch covers exceptions not handled inside, such as a failure
                    // while reading the body. The same reuse-or-convert rule applies, with
                    // GetUiOuterFailureDispatch as the follow-up.
                    val error = converterError as? ApiException ?: ApiException.fromException(converterError).apply { serverError = true }
                    error.requestInfo = info
                    pipe.wrap(error, GetUiOuterFailureDispatch(callback, error))
                }
            } finally {
                // This runs on every exit, including the 401 return, the error-status return and
                // both catch paths.
                call.makeCancellation()
            }
    }
}
