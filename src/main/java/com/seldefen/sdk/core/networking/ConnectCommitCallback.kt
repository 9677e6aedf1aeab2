/*
 * Turns the outcome of an OkHttp call into a Result for one callback that expects a
 * ConnectLoginResponsePayload. Transport failures arrive in onFailure and HTTP responses arrive in
 * onResponse. Both clear the loading flag through BackendLoadingNotifier. For errors, they build
 * an ApiException carrying the call's RequestInfo and hand it, with the failure delivery, to
 * pipe.wrap. A 401 never reaches the callback: it ends in exitSdk with the server's message. Both
 * handlers end by calling makeCancellation on the call.
 */
package com.seldefen.sdk.core.networking

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.backend.BackendLoadingNotifier
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.ConnectLoginResponsePayload
import com.seldefen.sdk.data.models.networking.ErrorResponse
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Response

/**
 * An implementation of the OK-HTTP3 library's Callback
 * interface that is used for the duration of the API call.
 * It calls each Success or Failure closure on the MAIN THREAD.
 *
 * @param callback      The callback to be called
 * @param context       The context used to exit the SDK
 */
class ConnectCommitCallback(
    private val callback: (Result<ConnectLoginResponsePayload?>) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context
) : okhttp3.Callback {

    /**
     * The whole handling runs inside postToUiThread, and the exception type picks the code and
     * text; for example, an UnknownHostException becomes ApiException 4044 with the
     * host-resolution text, also logged under (HOST404).
     */
    override fun onFailure(call: Call, e: IOException) {
        val info = RequestInfo.fromCall(call)

        postToUiThread {
            BackendLoadingNotifier.notifyLoading(false, callback)

            when (e) {
                is UnknownHostException -> {
                    val errorMessage = "A service address could not be resolved. Please check your connection OR try again later."
                    Logg.log("(HOST404) $errorMessage")

                    ApiException(
                        4044,
                        errorMessage
                    ).apply {this.requestInfo = info}.let { exception ->
                        pipe.wrap(exception) { callback(Result.Failure(exception)) }
                    }
                }
                is ConnectException -> {
                    Logg.log("(ConnectException)")
                    Logg.errorDebug(e.message, e)
                    ApiException(
                        5041, // Connect Timeout
                        e.message ?: "(connect timeout) Unknown error",
                        "Connect Timeout. Please check your connection or try again later."
                    ).apply {this.requestInfo = info}.let { exception ->
                        pipe.wrap(exception) { callback(Result.Failure(exception)) }
                    }
                }
                is SocketTimeoutException -> {
                    Logg.log("(SocketTimeout)")
                    Logg.errorDebug(e.message, e)
                    ApiException(
                        5042, // Socket Timeout
                        e.message ?: "(socket timeout) Unknown error",
                        "Socket Timeout. Please check your connection or try again later."
                    ).apply {this.requestInfo = info}.let { exception ->
                        pipe.wrap(exception) { callback(Result.Failure(exception)) }
                    }
                }
                else -> {
                    // An IOException that already is an ApiException is passed on as it is; any
                    // other type fails the cast and is rebuilt by fromException, marked as a
                    // server error.
                    val ae = try {
                        e as ApiException
                    } catch (ignored: Exception) {
                        ApiException.fromException(e).apply {this.serverError = true}
                    }
                    ae.requestInfo = info
                    pipe.wrap(ae) { callback(Result.Failure(ae)) }
                }
            }

            // Called after the failure has been handed to pipe.wrap, still inside the posted
            // block.
            makeCancellation(call)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val info = RequestInfo.fromCall(call)
        try {
            // The body is read once here, since an OkHttp body can be consumed only once; the same
            // string feeds the 401 message, ApiException.fromResponse and the success parsing.
            val jsonResponse = response.body?.string()

            if (!response.isSuccessful) {
                postToUiThread { BackendLoadingNotifier.notifyLoading(false, callback) }

                // A 401 clears loading and calls exitSdk with the server's ErrorResponse message,
                // or "Unauthorized" when the body is null or fails to parse; the callback gets no
                // Result.
                if (response.code == 401) {
                    val errorResponse = if (jsonResponse == null) {
                        Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                        null
                    } else {
                        try {
                            Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                        } catch (throwable: Exception) {
                            Logg.errorDebug(
                                "Error Deserializing ${ErrorResponse::class.java.name}",
                                throwable
                            )
                            null
                        }
                    }

                    exitSdk(
                        context,
                        errorResponse?.message
                            ?: "Unauthorized"
                    )

                    // This return still passes through the finally block, so makeCancellation
                    // runs.
                    return
                }

                try {
                    var ae: ApiException = ApiException.fromResponse(response, jsonResponse)

                    /*
                     * A 404 whose message reads like "Cannot GET /path" means the
                     * request hit a wrong endpoint; its content is replaced with a
                     * generic error.
                     */

                    val notAnApiPattern: Pattern = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE);
                    // For example, a 404 whose message is "Cannot GET /login" matches, because the
                    // pattern checks only the start of the message and ignores case and leading
                    // spaces; a 404 with any other message keeps what fromResponse built.
                    if (ae.code == HttpURLConnection.HTTP_NOT_FOUND && notAnApiPattern.matcher(ae.message!!).find()) {
                        ae = ApiException(
                            HttpURLConnection.HTTP_NOT_FOUND,
                            "(404) Something went wrong."
                        )

                        Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                    }

                    // Set after the 404 branch, so the replacement exception also carries the
                    // request info.
                    ae.requestInfo = info

                    pipe.wrap(ae) { postToUiThread { callback(Result.Failure(ae)) } }

                    return
                } catch (jsonExcep: Exception) {
                    // Reached when fromResponse or the 404 handling throws; an ApiException thrown
                    // there is kept, and anything else is wrapped as a server error.
                    jsonExcep.printStackTrace()
                    Logg.error(jsonExcep.message, jsonExcep)

                    // JSON parse error or other exception
                    val ae = jsonExcep as? ApiException ?: ApiException.fromException(jsonExcep).apply { serverError = true }
                    ae.requestInfo = info
                    pipe.wrap(ae) { postToUiThread { callback(Result.Failure(ae)) } }

                    return
                }

            }

            // A successful response with a null or unparseable body still reports Success, with a
            // null payload.
            val result = if (jsonResponse == null) {
                Logg.errorDebug("Null jsonResponse of ${ConnectLoginResponsePayload::class.java.name} cannot be deserialized")
                null
            } else {
                try {
                    Gson().fromJson(jsonResponse, ConnectLoginResponsePayload::class.java)
                } catch (throwable: Exception) {
                    Logg.errorDebug(
                        "Error Deserializing ${ConnectLoginResponsePayload::class.java.name}",
                        throwable
                    )
                    null
                }
            }

            Logg.debug("EnqueueWithResult:${ConnectLoginResponsePayload::class.java.name} onResponse: $result")

            postToUiThread {
                BackendLoadingNotifier.notifyLoading(false, callback)
                callback(Result.Success(result))
            }
        } catch (ex: Exception) {
            // Catches failures not handled above, such as reading the body, and reports them the
            // same way as the other error paths.
            Logg.debug("EnqueueWithResult:${ConnectLoginResponsePayload::class.java.name} onResponse: ${ex.localizedMessage}")

            val ae = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
            ae.requestInfo = info

            pipe.wrap(ae) { postToUiThread { callback(Result.Failure(ae)) } }

            return
        } finally {
            // Runs on every exit from onResponse: success, 401 or error.
            makeCancellation(call)
        }
    }

}
