/*
 * Turns a finished OkHttp call into a Result for callback. Transport failures go to
 * MultiPartPostFailureTask through postToUiThread. A 401 response ends the session through
 * exitSdk. Any other non-success response becomes an ApiException. That error is passed to
 * pipe.wrap with an action that later delivers Result.Failure. A successful body is parsed into a
 * generic Gson value and delivered by MultiPartPostSuccessTask. Every onResponse path, including
 * the early returns, ends in makeCancellation(call).
 */
package com.seldefen.sdk.core.networking

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.networking.ErrorResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class MakeRequestCallback(
    private val callback: CompletionCallback<Any?>,
    private val pipe: ApiErrorLoggingPipe,
    private val appContext: Context?
) : Callback {

    /**
     * The finally block in onResponse does not cover this path, so MultiPartPostFailureTask runs
     * makeCancellation itself after classifying the IOException.
     */
    override fun onFailure(call: Call, e: IOException) {
        val reporting = RequestInfo.fromCall(call)
        postToUiThread(MultiPartPostFailureTask(callback, e, pipe, call, reporting))
    }

    override fun onResponse(call: Call, response: Response) {
        val reporting = RequestInfo.fromCall(call)
        try {
            var deserialized: Any? = null
            var deserializationException: Exception? = null
            try {
                // The OkHttp body can be read only once, so this one string is reused by both the
                // error branch and the success branch.
                val jsonResponse = response.body?.string()
                if (!response.isSuccessful) {
                    // The loading flag is cleared here only for error responses. The success path
                    // clears it inside MultiPartPostSuccessTask.
                    postToUiThread(MultiPartPostLoadingTask(callback))
                    // An unauthorized response ends the SDK session
                    if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // Whether the body is missing or fails to parse, deserialized stays null
                        // and the session ends with the fallback message "Unauthorized".
                        if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                        } else {
                            try {
                                deserialized = Gson().fromJson(
                                    jsonResponse,
                                    ErrorResponse::class.java
                                )
                            } catch (e: Exception) {
                                Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}", e)
                            }
                        }
                        // At this point deserialized holds either an ErrorResponse or null, so the
                        // nullable cast gives null rather than throwing.
                        val errResponse = deserialized as ErrorResponse?
                        exitSdk(
                            appContext,
                            errResponse?.message ?: "Unauthorized"
                        )
                        // This path sends no Result to callback.
                        return
                    }
                    try {
                        var error = ApiException.fromResponse(response, jsonResponse)
                        // Route-not-found messages from the server are replaced by a generic error
                        val pathNotFoundRegex =
                            Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                        if (error.code == HttpURLConnection.HTTP_NOT_FOUND && pathNotFoundRegex.matcher(
                                error.message!!
                            ).find()
                        ) {
                            error = ApiException(
                                HttpURLConnection.HTTP_NOT_FOUND,
                                "(404) Something went wrong."
                            )
                            Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                        }
                        error.requestInfo = reporting
                        // The action reads errorRef.element only when pipe.wrap invokes it, so it
                        // delivers whatever error the ref holds at that moment.
                        val errorRef = Ref.ObjectRef<ApiException>()
                        errorRef.element = error
                        pipe.wrap(error, MultiPartPostApiErrorAction(callback, errorRef))
                        return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logg.error(e.message, e)
                        val error = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                        error.requestInfo = reporting
                        pipe.wrap(error, MultiPartPostExceptionAction(callback, error))
                        return
                    }
                }
                // An empty body still counts as success: deserialized stays null and callback
                // receives Result.Success(null).
                if (jsonResponse == null) {
                    Logg.errorDebug("Null jsonResponse of ${Any::class.java.name} cannot be deserialized")
                } else {
                    try {
                        // Parsing into Any gives Gson's generic representation: maps, lists,
                        // strings, numbers or booleans.
                        deserialized = Gson().fromJson(
                            jsonResponse,
                            Any::class.java
                        )
                    } catch (e: Exception) {
                        // A malformed body is only logged, so it still reaches the success path
                        // with null. deserializationException is set here only if the logging call
                        // itself throws.
                        try {
                            Logg.errorDebug("Error Deserializing ${Any::class.java.name}", e)
                        } catch (ex: Exception) {
                            deserializationException = ex
                        }
                    }
                }
            } catch (e: Exception) {
                // This also catches a failure while reading the body with string(), which sends
                // the call to the fallback error path.
                deserializationException = e
            }
            if (deserializationException == null) {
                try {
                    Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: $deserialized")
                    // If posting the success task throws, the exception is recorded and handled by
                    // the failure path below.
                    postToUiThread(MultiPartPostSuccessTask(callback, deserialized))
                    return
                } catch (ex: Exception) {
                    deserializationException = ex
                }
            }
            // Reaching this line means deserializationException was non-null or was just assigned,
            // so !! holds.
            val exception = deserializationException!!
            Logg.debug("EnqueueWithResult:${Any::class.java.name} onResponse: ${exception.localizedMessage}")
            val fallbackError = exception as? ApiException ?: ApiException.fromException(exception).apply { serverError = true }
            fallbackError.requestInfo = reporting
            pipe.wrap(fallbackError, MultiPartPostCatchAction(callback, fallbackError))
        } finally {
            // This runs on every exit from onResponse, including the 401 return and the error-pipe
            // returns.
            makeCancellation(call)
        }
    }
}
