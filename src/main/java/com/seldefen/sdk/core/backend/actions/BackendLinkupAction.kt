/*
 * Builds a linkup request from device details, session fields, a hard-coded SDK version and the
 * FaceTec library version, serializes it with Gson and posts it asynchronously to the backend
 * linkup route. The OkHttp callback turns each outcome into a Result wrapped in
 * LogLinkupResultAction and passed to _debug, posting most dispatches to the UI thread. Transport
 * errors become ApiExceptions with fixed codes, a 401 exits the SDK, other non-2xx statuses become
 * failures, and 2xx bodies are parsed into DrySuccessResponse. Failures go through one shared
 * ApiErrorLoggingPipe, and makeCancellation runs on the call when either callback path finishes.
 */
package com.seldefen.sdk.core.backend.actions

import android.content.Context
import com.facetec.sdk.FaceTecSDK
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
import com.seldefen.sdk.core.util.Utils
import com.seldefen.sdk.core.util._debug
import com.seldefen.sdk.data.models.networking.ErrorResponse
import com.seldefen.sdk.data.models.sdkbackend.DrySuccessResponse
import com.seldefen.sdk.data.models.sdkbackend.LinkupRequestDto
import com.seldefen.sdk.modules.verifind4d.providers.DeviceDetailsHelper
import com.seldefen.sdk.ui.backendLogcat
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.regex.Pattern

/**
 * Uses context and clientSession, which it gets from BackendAction.
 */
class BackendLinkupAction(context: Context) : BackendAction(context) {

    /**
     * Returns as soon as the call is enqueued, and facetecKeyExpiryDate is copied into the body
     * unchanged. Results arrive only through the _debug dispatches made later in the callback.
     */
    fun linkup(facetecKeyExpiryDate: String) {
        // Catches anything thrown while collecting device data, serializing or enqueuing. Such
        // errors are only printed, so no Loading or Failure result is dispatched for them.
        try {
            // Get Device Details
            val deviceDetailsHelper = DeviceDetailsHelper(context)
            val deviceInfo = deviceDetailsHelper.getAllDeviceInfo()

            // System
            val source = Conf.retrieveSource()
            val customerReference = clientSession.customerReference
            val deviceFingerprint = clientSession.deviceFingerprint

            // This literal is sent as sdkVersionName in every linkup request.
            val sdkVersionName = "1.4.0"
            val deviceVendor = deviceDetailsHelper.getManufacturer()
            val deviceModel = deviceInfo.deviceModel
            val deviceOSPlatformVersion = deviceInfo.operatingSystem

            // Extract FaceTec Library Version from SDK
            val ftSDKVersion = FaceTecSDK.version()

            // The arguments are positional, so their order must match the LinkupRequestDto
            // constructor.
            val requestBody = LinkupRequestDto(
                source,
                customerReference,
                LinkupRequestDto.Device(
                    deviceFingerprint, deviceVendor, deviceModel, deviceOSPlatformVersion
                ),
                sdkVersionName,
                facetecKeyExpiryDate,
                ftSDKVersion
            )

            // Logs the pretty-printed request body inside the _debug block, before the compact
            // Gson form is built for the wire.
            _debug {
                backendLogcat.logger().scope("BackendLinkupAction.linkup()").debug(Utils.toJson(requestBody, true))
            }

            val json = Gson().toJson(requestBody, LinkupRequestDto::class.java)
            val body = json!!.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val request = createPostRequest(
                Regex("(?<!:)/+").replace(BackendApi.baseUrl + "/api/v1/linkup", "/"),
                body,
                "request:backend.linkup"
            )
            val call = RestClient.service.newCall(request)
            // One pipe is shared by every failure branch of both callbacks below.
            val pipe = ApiErrorLoggingPipe(null)

            // Indicate loading
            _debug(LogLinkupResultAction(Result.Loading()))

            // OkHttp calls these callbacks on its own worker threads, which is why result
            // dispatches are wrapped in postToUiThread.
            call.enqueue(object : Callback {
                // RequestInfo is read from the call before switching threads. Every branch then
                // clears Loading first and maps the exception type to a code: UnknownHostException
                // gives 4044, ConnectException 5041 and SocketTimeoutException 5042.
                override fun onFailure(call: Call, e: IOException) {
                    val requestInfo = RequestInfo.fromCall(call)
                    postToUiThread {
                        _debug(LogLinkupResultAction(Result.Loading(false)))
                        if (e is UnknownHostException) {
                            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                            val apiException = ApiException(
                                4044,
                                "A service address could not be resolved. Please check your connection OR try again later."
                            )
                            apiException.requestInfo = requestInfo
                            pipe.wrap(apiException) {
                                _debug(LogLinkupResultAction(Result.Failure(apiException)))
                            }
                        } else if (e is ConnectException) {
                            Logg.log("(ConnectException)")
                            Logg.errorDebug(e.message, e)
                            // The raw exception message, or a fallback when it is null, goes
                            // first, and a user-facing text goes second.
                            val apiException = ApiException(
                                5041,
                                e.message ?: "(connect timeout) Unknown error",
                                "Connect Timeout. Please check your connection or try again later."
                            )
                            apiException.requestInfo = requestInfo
                            pipe.wrap(apiException) {
                                _debug(LogLinkupResultAction(Result.Failure(apiException)))
                            }
                        } else if (e is SocketTimeoutException) {
                            Logg.log("(SocketTimeout)")
                            Logg.errorDebug(e.message, e)
                            val apiException = ApiException(
                                5042,
                                e.message ?: "(socket timeout) Unknown error",
                                "Socket Timeout. Please check your connection or try again later."
                            )
                            apiException.requestInfo = requestInfo
                            pipe.wrap(apiException) {
                                _debug(LogLinkupResultAction(Result.Failure(apiException)))
                            }
                        } else {
                            // An IOException that is already an ApiException is kept as it is. Any
                            // other cast throws, and fromException then builds one flagged as a
                            // server error.
                            val apiException = try {
                                e as ApiException
                            } catch (ex: Exception) {
                                ApiException.fromException(e).also { it.isServerError = true }
                            }
                            apiException.requestInfo = requestInfo
                            pipe.wrap(apiException) {
                                _debug(LogLinkupResultAction(Result.Failure(apiException)))
                            }
                        }
                        // Runs inside the posted block, so it happens after the failure dispatch
                        // on the UI thread.
                        makeCancellation(call)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val requestInfo = RequestInfo.fromCall(call)
                    try {
                        // The body is read once as a string before branching, and both the error
                        // and success paths reuse it. It is null when the response has no body.
                        val jsonResponse = response.body?.string()

                        // Check if the request is not successful
                        if (!response.isSuccessful) {
                            // Loading is cleared for every non-2xx status, including 401.
                            postToUiThread {
                                _debug(LogLinkupResultAction(Result.Loading(false)))
                            }

                            // unauthorized:
                            if (response.code == 401) {
                                // The 401 message comes from the parsed ErrorResponse. It falls
                                // back to "Unauthorized" when the body is null, cannot be parsed
                                // or has no message.
                                var errorResponse: ErrorResponse? = null
                                if (jsonResponse == null) {
                                    Logg.errorDebug("Null jsonResponse of " + ErrorResponse::class.java.name + " cannot be deserialized")
                                } else {
                                    try {
                                        errorResponse = Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                                    } catch (ex: Exception) {
                                        Logg.errorDebug("Error Deserializing " + ErrorResponse::class.java.name, ex)
                                    }
                                }

                                // Exits the SDK on the OkHttp thread and returns without
                                // dispatching a Failure. The finally block still runs
                                // makeCancellation.
                                exitSdk(null, errorResponse?.message ?: "Unauthorized")
                                return
                            }

                            try {
                                // Builds the exception from the status code and the body string
                                // read earlier.
                                var apiException = ApiException.fromResponse(response, jsonResponse)
                                // A 404 whose message names the route means the path itself is unknown
                                val pattern = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                                // For example, a 404 whose message is "Cannot POST /api/v1/linkup"
                                // matches and is replaced by a generic 404, while a 404 with any
                                // other message is kept. A null message makes the non-null cast
                                // throw, which lands in the catch below.
                                if (apiException.code == 404 && pattern.matcher(apiException.message as CharSequence).find()) {
                                    apiException = ApiException(404, "(404) Something went wrong.")
                                    Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                                }
                                apiException.requestInfo = requestInfo
                                // The pipe runs on the callback thread, and only the Failure
                                // dispatch is posted to the UI thread.
                                pipe.wrap(apiException) {
                                    postToUiThread {
                                        _debug(LogLinkupResultAction(Result.Failure(apiException)))
                                    }
                                }
                                // Skips success parsing. The finally block still cancels.
                                return
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                Logg.error(ex.message, ex)
                                // An error raised while building the failure is itself reported as
                                // a failure. It is flagged as a server error unless it is already
                                // an ApiException.
                                val apiException = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
                                apiException.requestInfo = requestInfo
                                pipe.wrap(apiException) {
                                    postToUiThread {
                                        _debug(LogLinkupResultAction(Result.Failure(apiException)))
                                    }
                                }
                                return
                            }
                        }

                        // A null or unparseable success body yields null instead of a failure, so
                        // Success(null) is still dispatched.
                        val result: DrySuccessResponse? = if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of " + DrySuccessResponse::class.java.name + " cannot be deserialized")
                            null
                        } else {
                            try {
                                Gson().fromJson(jsonResponse, DrySuccessResponse::class.java)
                            } catch (ex: Exception) {
                                Logg.errorDebug("Error Deserializing " + DrySuccessResponse::class.java.name, ex)
                                null
                            }
                        }

                        Logg.debug("EnqueueWithResult:" + DrySuccessResponse::class.java.name + " onResponse: " + result)
                        // Loading(false) and Success are sent in one posted block, so observers
                        // always see them in that order.
                        postToUiThread {
                            _debug(LogLinkupResultAction(Result.Loading(false)))
                            _debug(LogLinkupResultAction(Result.Success(result)))
                        }
                    } catch (ex: Exception) {
                        Logg.debug("EnqueueWithResult:" + DrySuccessResponse::class.java.name + " onResponse: " + ex.localizedMessage)
                        // Covers errors from reading the body or parsing on the success path. Like
                        // the other fallbacks, these are flagged as server errors unless they are
                        // already ApiExceptions.
                        val apiException = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
                        apiException.requestInfo = requestInfo
                        pipe.wrap(apiException) {
                            postToUiThread {
                                _debug(LogLinkupResultAction(Result.Failure(apiException)))
                            }
                        }
                    } finally {
                        // Sits in finally, so makeCancellation runs on every exit from onResponse,
                        // including the 401 and error-status returns.
                        makeCancellation(call)
                    }
                }
            })
        } catch (e: Exception) {
            // Errors raised before enqueueing are only printed here, with no result sent.
            e.printStackTrace()
        }
    }
}
