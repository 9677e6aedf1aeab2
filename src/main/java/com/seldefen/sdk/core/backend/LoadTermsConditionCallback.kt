/*
 * OkHttp Callback for a request whose body is parsed as a SingleRemoteValueResponse and reported
 * to a Result callback. Transport failures are posted to the UI thread as IoFailureRunnable.
 * Non-2xx responses clear loading first; a 401 then exits the SDK with the server's message, and
 * other codes become an ApiException delivered through the ApiErrorLoggingPipe. Successful bodies
 * are parsed with Gson, and parse problems are only logged, yielding a null success value.
 * onResponse hands the call to makeCancellation in its finally block.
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
import com.seldefen.sdk.data.models.sdkbackend.SingleRemoteValueResponse
import java.io.IOException
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class LoadTermsConditionCallback(
    private val callback: (Result<Any?>) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        val requestInfo = RequestInfo.fromCall(call)
        postToUiThread(IoFailureRunnable(callback, e, pipe, call, requestInfo))
    }

    override fun onResponse(call: Call, response: Response) {
        val requestInfo = RequestInfo.fromCall(call)

        try {
            // The body is read once, before the status check, so the error and success paths share
            // this string; it is null when the response has no body.
            val jsonResponse = response.body?.string()
            if (!response.isSuccessful) {
                // Loading is turned off for every non-successful status, before the 401 and
                // other-error branches run.
                postToUiThread(LoadingOffRunnable(callback))
                if (response.code == 401) { //unauthorized
                    var res: ErrorResponse? = null
                    if (jsonResponse == null)
                        Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                    else try {
                        res = Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                    } catch (e: Exception) {
                        Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}", e)
                    }
                    // A missing or unparsable body falls back to "Unauthorized"; the callback gets
                    // no result on this path.
                    exitSdk(context, res?.message ?: "Unauthorized")
                    return
                }
                try {
                    var exception = ApiException.fromResponse(response, jsonResponse)
                    // a 404 whose message reads like "cannot get /..." means the path itself was not found
                    val notFoundPattern = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                    // For example, a 404 with message "Cannot GET /terms" matches and is replaced
                    // by a generic 404 exception, while a 404 reading "Item missing" keeps the
                    // server's exception.
                    if (exception.code == 404 && notFoundPattern.matcher(exception.message).find()){
                        exception = ApiException(code = 404, errorMessage = "(404) Something went wrong.")
                        Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                    }
                    exception.requestInfo = requestInfo
                    // Loading was already cleared above, so RefFailureFunction only posts the
                    // failure.
                    pipe.wrap(exception, RefFailureFunction(callback, exception))
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logg.error(e.message, e)
                    // If building the exception throws, the thrown value is reused when it is an
                    // ApiException; otherwise it is wrapped and flagged as a server error.
                    val apiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                    apiException.requestInfo = requestInfo
                    pipe.wrap(apiException, ApiFailureFunction(callback, apiException))
                    return
                }
            }
            // On a successful status, an empty body or malformed JSON is only logged, and
            // Result.Success is still posted with a null value.
            var res: Any? = null
            if (jsonResponse == null)
                Logg.errorDebug("Null jsonResponse of ${SingleRemoteValueResponse::class.java.name} cannot be deserialized")
            else try {
                res = Gson().fromJson(jsonResponse, SingleRemoteValueResponse::class.java)
            } catch (e: Exception) {
                Logg.errorDebug("Error Deserializing ${SingleRemoteValueResponse::class.java.name}", e)
            }
            Logg.debug("EnqueueWithResult:${SingleRemoteValueResponse::class.java.name} onResponse: $res")
            postToUiThread(ApiSuccessRunnable(callback, res))
        } catch (e: Exception){
            Logg.debug("EnqueueWithResult:${SingleRemoteValueResponse::class.java.name} onResponse: ${e.localizedMessage}")
            // Any other exception in this method, including one from reading the body, becomes a
            // server-flagged ApiException sent through ApiFailureUiFunction; this path does not
            // itself clear loading.
            val apiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
            apiException.requestInfo = requestInfo
            pipe.wrap(apiException, ApiFailureUiFunction(callback, apiException))
        } finally {
            // Runs after every return above, including the 401 exit.
            makeCancellation(call)
        }



    }
}
