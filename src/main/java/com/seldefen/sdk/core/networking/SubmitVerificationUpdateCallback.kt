/*
 * Handles the result of a verification-update request by turning transport failures, HTTP errors
 * and successful bodies into results for the given callback. Transport failures go to
 * PutNetworkFailureTask along with the request details. For a non-success status, the callback
 * first ends loading. After that, a 401 exits the SDK, and any other status builds an ApiException
 * that is routed through the error logging pipe. A success body is parsed as EnrolResponseData and
 * posted as a success. Every onResponse path, including early returns and caught exceptions, ends
 * by calling makeCancellation on the call.
 */
package com.seldefen.sdk.core.networking

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.networking.EnrolResponseData
import com.seldefen.sdk.data.models.networking.ErrorResponse
import java.io.IOException
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class SubmitVerificationUpdateCallback(
    private val callback: (Result<*>) -> Unit,
    private val pipe: ApiErrorLoggingPipe,
    private val context: Context
) : Callback {

    override fun onFailure(call: Call, e: IOException) {

        // The request details are taken from the call before posting, so the failure task receives
        // them together with the IOException.
        val requestInfo = RequestInfo.fromCall(call)

        postToUiThread(PutNetworkFailureTask(
            callback,
            e,
            pipe,
            call, requestInfo
        ))
    }

    /**
     * Parses the response and delivers the result (or error) to the callback on the main thread
     */
    override fun onResponse(call: Call, response: Response) {
        val requestInfo = RequestInfo.fromCall(call)

        try {
            // The body can be read only once, so it is read before the status check and reused for
            // error and success parsing; a response without a body gives null.
            val jsonResponse: String? = response.body?.string()

            if (!response.isSuccessful) {
                // Loading is ended for every non-success status before the 401 branch or the error
                // branch runs.
                postToUiThread(PutLoadingDoneTask(callback))

                // A 401 calls exitSdk with the server's message, or with "Unauthorized" when the
                // body is null or fails to parse, and returns without reporting anything through
                // the pipe.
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
                    val unauthorisedMessage = errorResponse?.message ?: "Unauthorized"
                    exitSdk(context, unauthorisedMessage)
                    return
                }

                try {
                    val apiException: ApiException = ApiException.fromResponse(response, jsonResponse)
                    // A 404 whose message looks like "Cannot POST /path" means an unknown route
                    val cannotPostPattern: Pattern = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                    // For example, a 404 whose message is "Cannot POST /enrol" matches and is
                    // replaced by a generic 404 error, while a 404 whose message is "Not found"
                    // keeps the original exception.
                    val path404: Boolean = apiException.code == 404 && cannotPostPattern.matcher(apiException.message!!).find()
                    val detailedApiException = if(path404) {
                        val path404err = ApiException(404, "(404) Something went wrong.")
                        Logg.log("(PATH404) Something went wrong. Please contact Acme support")
                        path404err
                    } else {
                        apiException //return original err
                    }

                    // Request info is set on whichever exception is reported, so the pipe receives
                    // it for both the replaced error and the original error.
                    detailedApiException.requestInfo = requestInfo
                    pipe.wrap(
                        detailedApiException,
                        DispatchFailureTask(
                            callback,
                            detailedApiException
                        )
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                    Logg.error(e.message, e)

                    // An exception thrown while building the error is reused if it is already an
                    // ApiException; otherwise it is wrapped and flagged as a server error.
                    val apiException: ApiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                    apiException.requestInfo = requestInfo
                    pipe.wrap(
                        apiException,
                        TrackingExceptionAction(
                            callback,
                            apiException
                        )
                    )
                }
                // Returning here still runs the finally block, so makeCancellation runs on this
                // path too.
                return
            }

            // A null body or a parse failure leaves this null, and a success is still posted with
            // null data instead of being reported as an error.
            var enrolResponseData: EnrolResponseData? = null
            if (jsonResponse == null) {
                Logg.errorDebug("Null jsonResponse of ${EnrolResponseData::class.java.name} cannot be deserialized")
            } else {
                try {
                    enrolResponseData = Gson().fromJson(jsonResponse, EnrolResponseData::class.java)
                } catch (e: Exception) {
                    Logg.errorDebug("Error Deserializing ${EnrolResponseData::class.java.name}", e)
                }
            }

            Logg.debug("EnqueueWithResult:${EnrolResponseData::class.java.name} onResponse: $enrolResponseData")

            postToUiThread(PutSuccessTask(
                callback,
                enrolResponseData
            ))

        } catch (e: Exception) {
            Logg.debug("EnqueueWithResult:${EnrolResponseData::class.java.name} onResponse: ${e.localizedMessage}")
            // Failures outside the inner handlers, such as reading the body, are reported through
            // the pipe the same way, flagged as a server error unless they are already an
            // ApiException.
            val apiException: ApiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
            apiException.requestInfo = requestInfo
            pipe.wrap(
                apiException,
                TrackingOuterAction(
                    callback,
                    apiException
                )
            )
        } finally {
            // This runs after every branch, including the early returns for a 401 and for other
            // error statuses.
            call.makeCancellation()
        }
    }
}
