/*
 * Sends a record of a failed API call to the backend's error-log endpoint and reports how that
 * send went through debug actions. logApiError takes identifiers from clientSession and details
 * from the ApiException, builds an ApiErrorLog, serializes it with Gson and queues an asynchronous
 * OkHttp POST. The callback turns network failures, non-2xx responses and parse errors into
 * ApiException values and passes each to one shared ApiErrorLoggingPipe. It posts Loading, Failure
 * or Success states to the UI thread through _debug. A 401 exits the SDK instead, and both
 * callback paths end with makeCancellation on the call.
 */
package com.seldefen.sdk.core.backend.actions

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.BackendApi
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.RequestInfo
import com.seldefen.sdk.core.networking.RestClient
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.createPostRequest
import com.seldefen.sdk.core.networking.exitSdk
import com.seldefen.sdk.core.networking.makeCancellation
import com.seldefen.sdk.core.networking.postToUiThread
import com.seldefen.sdk.core.util.DateUtil
import com.seldefen.sdk.core.util._debug
import com.seldefen.sdk.data.models.networking.ErrorResponse
import com.seldefen.sdk.data.models.sdkbackend.ApiErrorLog
import com.seldefen.sdk.data.models.sdkbackend.DrySuccessResponse
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class BackendApiErrorLogAction(context: Context) : BackendAction(context) {
    /**
     * Returns as soon as the request is queued, so the outcome arrives later through _debug and
     * never as a return value. Any exception thrown while building or queuing the request is
     * caught at the end and only printed.
     */
    fun logApiError(apiException: ApiException) {
        // When the backend is disabled, nothing is built or sent and no debug state is posted.
        if (Conf.backendDisabled) {
            return
        }

        try {
            val deviceFingerprint = clientSession.deviceFingerprint
            val clientId = clientSession.clientId
            val customerReference = clientSession.customerReference

            // A missing requestInfo gives empty strings for method, url and body, and a null
            // message becomes "<null>". The log therefore never carries null in these fields,
            // though clientMessage can still be null.
            val method: String = apiException.requestInfo?.method ?: "" // api request method
            val url: String = apiException.requestInfo?.url ?: "" // api request url
            val code: Int = apiException.code // error code
            val body: String = apiException.requestInfo?.body ?: "" // request body
            val message: String = apiException.message ?: "<null>" // backend error message
            val clientMessage: String? = apiException.clientMessage // end-user friendly error message

            val modeValue = clientSession.integrationMode.modeValue // SDK integration mode

            val clientClock = DateUtil.toIsoDateTime() // current date and time at client

            val clientClockUtc = DateUtil.toIsoUtc() // current date and time at client in UTC

            // host app and platform keep their default values
            val errorLog = ApiErrorLog(
                deviceFingerprint,
                clientId,
                customerReference,
                method,
                url,
                body,
                code,
                message,
                clientMessage,
                modeValue = modeValue,
                clientClock = clientClock,
                clientClockUtc = clientClockUtc
            )

            // The explicit class makes Gson serialize by ApiErrorLog's declared type.
            val payload = Gson().toJson(errorLog, ApiErrorLog::class.java)
            val requestBody = payload.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            val fullUrl = BackendApi.baseUrl + "/api/v1/api-errors"
            // Every run of slashes not right after a scheme's ":" becomes one, so a base URL ending
            // in "/" joined to "/api/v1/api-errors" gives a single slash at the join.
            val fullUrlCleaned = fullUrl.replace("(?<!:)/+".toRegex(), "/")
            // The last argument is a fixed label string that createPostRequest receives.
            val request = createPostRequest(fullUrlCleaned, requestBody, "request:backend.log-api-error")

            val call = RestClient.service.newCall(request)

            // This single pipe instance is captured by both callbacks, so every failure from this
            // send goes through the same pipe.
            val pipe = ApiErrorLoggingPipe(null)
            val result = Result.Loading()
            // Loading is posted before enqueue, so it reaches observers before any callback can
            // post Loading(false).
            _debug(LogApiErrorAction(result))
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // RequestInfo is read on the callback thread; the work that follows runs in
                    // the UI-thread block.
                    val requestInfo = RequestInfo.fromCall(call)

                    postToUiThread {
                        _debug(LogApiErrorAction(Result.Loading(false)))

                        // Each known IOException type gets a fixed code and a user-facing message:
                        // 4044, 5041 or 5042. ConnectException and SocketTimeoutException keep
                        // e.message as the technical text and fall back to a placeholder when it
                        // is null.
                        if (e is UnknownHostException) {
                            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                            val apiEx = ApiException(4044, "A service address could not be resolved. Please check your connection OR try again later.")
                            apiEx.requestInfo = requestInfo
                            pipe.wrap(apiEx) {
                                _debug(LogApiErrorAction(Result.Failure(apiEx)))
                            }

                        } else if (e is ConnectException) {
                            Logg.log("(ConnectException)")
                            Logg.errorDebug(e.message, e)
                            val apiEx = ApiException(5041, e.message
                                ?: "(connect timeout) Unknown error", "Connect Timeout. Please check your connection or try again later.")
                            apiEx.requestInfo = requestInfo
                            pipe.wrap(apiEx) {
                                _debug(LogApiErrorAction(Result.Failure(apiEx)))
                            }
                        } else if (e is SocketTimeoutException) {
                            Logg.log("(SocketTimeout)")
                            Logg.errorDebug(e.message, e)
                            val apiEx = ApiException(5042, e.message
                                ?: "(socket timeout) Unknown error", "Socket Timeout. Please check your connection or try again later.")
                            apiEx.requestInfo = requestInfo
                            pipe.wrap(apiEx) {
                                _debug(LogApiErrorAction(Result.Failure(apiEx)))
                            }
                        } else {
                            var apiEx: ApiException
                            // When e is not an ApiException, the cast throws ClassCastException
                            // and the catch wraps e instead. For example, a plain IOException from
                            // a reset connection gets serverError = true.
                            try {
                                apiEx = e as ApiException
                            } catch (ex: Exception) {
                                apiEx = ApiException.fromException(e)
                                apiEx.serverError = true
                            }

                            apiEx.requestInfo = requestInfo
                            // The lambda captures a val copy of the var so it sees the final
                            // value.
                            val _apiEx = apiEx
                            pipe.wrap(apiEx) {
                                _debug(LogApiErrorAction(Result.Failure(_apiEx)))
                            }
                        }

                        // This runs inside the UI-thread block, after the failure has been handed
                        // to the pipe.
                        makeCancellation(call)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val requestInfo = RequestInfo.fromCall(call)

                    try {
                        var result: DrySuccessResponse? = null

                        // The body can be read only once, so the string is kept and reused for
                        // every later parse. A missing body gives null here.
                        val jsonResponse = response.body?.string()

                        // Loading(false) is posted before the error branches, so a 401 also clears
                        // the loading state before the SDK exits.
                        if (!response.isSuccessful) {
                            postToUiThread {
                                _debug(LogApiErrorAction(Result.Loading(false)))
                            }
                            // A 401 never reaches the pipe or posts a Failure. The message comes
                            // from the ErrorResponse body and falls back to "Unauthorized" when
                            // the body is null, is not valid JSON, or has no message.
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

                                val errorMsg = errorResponse?.message ?: "Unauthorized"
                                exitSdk(null, errorMsg)
                                // Returning here still runs the finally block, so the call is
                                // cancelled after exitSdk.
                                return
                            }

                            var apiEx: ApiException? = null
                            try {
                                apiEx = ApiException.fromResponse(response, jsonResponse)

                                // Anchored at the start after optional spaces, and matched without
                                // regard to case. "Cannot POST /api/v1/api-errors" matches and
                                // becomes the generic 404, while "Not found" stays as it is.
                                val cannotOnlyGetRegex = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                                // A null message makes !! throw, and the catch below then wraps
                                // the resulting NullPointerException.
                                if (apiEx.code == 404 && cannotOnlyGetRegex.matcher(apiEx.message!!).find()) {
                                    apiEx = ApiException(404, "(404) Something went wrong.")
                                    Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                                }

                                apiEx.requestInfo = requestInfo
                                val _apiEx = apiEx
                                pipe.wrap(apiEx) {
                                    postToUiThread {
                                        _debug(LogApiErrorAction(Result.Failure(_apiEx)))
                                    }
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                Logg.error(ex.message, ex)

                                // An ApiException thrown by fromResponse is kept as it is; any
                                // other exception is wrapped and marked as a server error.
                                apiEx = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
                                apiEx.requestInfo = requestInfo
                                val _apiEx = apiEx
                                pipe.wrap(apiEx) {
                                    postToUiThread {
                                        _debug(LogApiErrorAction(Result.Failure(_apiEx)))
                                    }
                                }
                            }

                            // Non-success responses stop here, so the success parsing below runs
                            // only for 2xx codes.
                            return
                        }

                        // A null body or invalid JSON leaves result null, and a Success carrying
                        // null is still posted.
                        if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of ${DrySuccessResponse::class.java.name} cannot be deserialized")

                        } else {
                            try {
                                result = Gson().fromJson(jsonResponse, DrySuccessResponse::class.java)
                            } catch (e: Exception) {
                                Logg.errorDebug("Error Deserializing ${DrySuccessResponse::class.java.name}", e)
                            }
                        }

                        Logg.debug("EnqueueWithResult:${DrySuccessResponse::class.java.name} onResponse: $result")

                        // Loading(false) and Success are posted in one block, so observers see
                        // them in that order.
                        postToUiThread {
                            _debug(LogApiErrorAction(Result.Loading(false)))
                            _debug(LogApiErrorAction(Result.Success<DrySuccessResponse>(result)))
                        }
                    } catch (e: Exception) {
                        Logg.debug("EnqueueWithResult:${DrySuccessResponse::class.java.name} onResponse: ${e.localizedMessage}")
                        var apiEx = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                        apiEx.requestInfo = requestInfo

                        pipe.wrap(apiEx) {
                            postToUiThread {
                                _debug(LogApiErrorAction(Result.Failure(apiEx)))
                            }
                        }
                    } finally {
                        // Runs on every exit from onResponse, including both early returns and the
                        // exception path.
                        makeCancellation(call)
                    }
                }
            })

        } catch (e: Exception) {
            // Setup errors are only printed; no Failure state is posted for them.
            e.printStackTrace()
        }
    }
}
