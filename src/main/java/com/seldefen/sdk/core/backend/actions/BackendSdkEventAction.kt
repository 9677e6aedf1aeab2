/*
 * Builds an SDK event from the caller's parameters, the current client session and device details,
 * serializes it to JSON and posts it asynchronously to the backend's sdk-events endpoint through
 * the shared REST client. Transport failures are mapped to ApiException codes by exception type,
 * and non-2xx responses are converted to ApiExceptions. A 401 ends the SDK through exitSdk, and a
 * 2xx body is parsed as DrySuccessResponse. Loading, failure and success states are reported by
 * passing a LogSdkEventErrorAction to _debug, mostly posted to the UI thread, and the call is
 * handed to makeCancellation once handled.
 */
package com.seldefen.sdk.core.backend.actions

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.BackendApi
import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.SdkEventStore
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
import com.seldefen.sdk.core.util.hasNetwork
import com.seldefen.sdk.data.models.networking.ErrorResponse
import com.seldefen.sdk.data.models.sdkbackend.DrySuccessResponse
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent
import com.seldefen.sdk.modules.verifind4d.providers.DeviceDetailsHelper
import com.seldefen.sdk.ui.backendLogcat
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Sends SDK events to the backend; the cacheable base class reaches its SdkEventStore only through
 * the store property.
 */
internal class BackendSdkEventAction internal constructor(context: Context) : BaseBackendCacheableLogAction<SdkEvent>(context) {
    @JvmField
    internal val logger = backendLogcat.logger().channel("BackendSdkEventAction")

    /**
     * Created once per action from the constructor's context, so every read of store returns this
     * same instance.
     */
    private val sdkEventStore: SdkEventStore = SdkEventStore(context)
    override val store: BackendCacheStore<SdkEvent>
        get() = sdkEventStore

    /**
     * Returns as soon as the request is enqueued; outcomes surface only through the _debug reports
     * made inside the OkHttp callbacks.
     */
    fun logEvent(params: SdkEvent.CoreParams) {

        // With the backend disabled, no device info is read and no event is built.
        if (Conf.backendDisabled) return

        try {
            // Device details are gathered on the calling thread on every call; only the operating
            // system is used below.
            val deviceDetailsHelper = DeviceDetailsHelper(context)
            val allDeviceInfo = deviceDetailsHelper.getAllDeviceInfo()

            // Session values and both timestamps are read at call time, so the event reflects the
            // moment logEvent ran, not when the request is sent.
            val event = SdkEvent(
                name = params.name,
                data = params.data,
                description = params.description,
                deviceFingerprint = clientSession.deviceFingerprint,
                clientId = clientSession.clientId,
                customerReference = clientSession.customerReference,
                deviceOs = allDeviceInfo.operatingSystem,
                integrationMode = clientSession.integrationMode.modeValue,
                capturedAt = DateUtil.toIsoDateTime(),
                capturedAtUtcIso = DateUtil.toIsoUtc()
            )

            // The network check comes after the event is built; when offline the event is dropped
            // here and no request is made.
            if (!context.hasNetwork) return

            // Passing SdkEvent::class.java makes Gson serialize by the declared type.
            val json = Gson().toJson(event, SdkEvent::class.java)
            val requestBody = json!!.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            // Collapse repeated slashes in the joined URL, keeping the scheme's "//"
            val url = Regex("(?<!:)/+").replace(BackendApi.baseUrl + "/api/v1/sdk-events", "/")
            val request = createPostRequest(url, requestBody, "request:backend.sdk-event-log")
            // newCall only prepares the call; nothing is sent until enqueue below.
            val call = RestClient.service.newCall(request)
            // One pipe is shared by both callbacks of this call, so every failure path wraps its
            // report through it.
            val errorPipe = ApiErrorLoggingPipe(null)
            val loading = Result.Loading()
            // The initial Loading report is made synchronously on the caller's thread, before the
            // request starts.
            _debug(
                LogSdkEventErrorAction(
                    loading,
                    this
                )
            )
            // OkHttp invokes these callbacks on its own background threads, which is why reports
            // are posted with postToUiThread.
            call.enqueue(object : Callback {
                // Reached only when no HTTP response arrived; the type checks below run in order,
                // and anything unmatched falls to the generic branch.
                override fun onFailure(call: Call, t: IOException) {
                    // Request details are captured on the callback thread before posting, and then
                    // attached to whichever exception is built.
                    val requestInfo = RequestInfo.fromCall(call)
                    postToUiThread {
                        // Loading(false) is reported first, so the loading state ends before the
                        // failure report.
                        val loading = Result.Loading(false)
                        _debug(
                            LogSdkEventErrorAction(
                                loading,
                                this@BackendSdkEventAction
                            )
                        )
                        // A DNS lookup failure becomes code 4044 with a fixed message.
                        if (t is UnknownHostException) {
                            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                            val ex: ApiException = ApiException(
                                4044,
                                "A service address could not be resolved. Please check your connection OR try again later."
                            )
                            ex.requestInfo = requestInfo
                            errorPipe.wrap(ex) {
                                _debug(
                                    LogSdkEventErrorAction(
                                        Result.Failure(ex),
                                        this@BackendSdkEventAction
                                    )
                                )
                            }
                        } else if (t is ConnectException) {
                            Logg.log("(ConnectException)")
                            Logg.errorDebug(t.message, t)
                            val default = "(connect timeout) Unknown error"
                            val message = t.message ?: default
                            // A refused or timed-out connect becomes code 5041, keeping the
                            // exception's own message or the default when it has none.
                            val ex: ApiException = ApiException(
                                5041,
                                message,
                                "Connect Timeout. Please check your connection or try again later."
                            )
                            ex.requestInfo = requestInfo
                            errorPipe.wrap(ex) {
                                _debug(
                                    LogSdkEventErrorAction(
                                        Result.Failure(ex),
                                        this@BackendSdkEventAction
                                    )
                                )
                            }
                        } else if (t is SocketTimeoutException
                        ) {
                            Logg.log("(SocketTimeout)")
                            Logg.errorDebug(t.message, t)
                            val default = "(socket timeout) Unknown error"
                            val message = t.message ?: default
                            // A read or write timeout becomes code 5042, with the same message
                            // fallback as above.
                            val ex: ApiException = ApiException(
                                5042,
                                message,
                                "Socket Timeout. Please check your connection or try again later."
                            )
                            ex.requestInfo = requestInfo
                            errorPipe.wrap(ex) {
                                _debug(
                                    LogSdkEventErrorAction(
                                        Result.Failure(ex),
                                        this@BackendSdkEventAction
                                    )
                                )
                            }
                        } else {
                            var apiException: ApiException
                            // The cast throws ClassCastException when t is not an ApiException;
                            // the catch then wraps t and flags it as a server error.
                            apiException = try {
                                t as ApiException
                            } catch (ex: Exception) {
                                val ex: ApiException = ApiException.fromException(t)
                                ex.serverError = true
                                ex
                            }
                            apiException.requestInfo = requestInfo
                            errorPipe.wrap(apiException) {
                                _debug(
                                    LogSdkEventErrorAction(
                                        Result.Failure(apiException),
                                        this@BackendSdkEventAction
                                    )
                                )
                            }
                        }

                        // Runs inside the posted block, so cancellation follows the failure report
                        // on the UI thread.
                        makeCancellation(call)
                    }
                }

                // The body is read once into jsonResponse, because an OkHttp body can be consumed
                // only once; both the error and the success parsing reuse that string.
                override fun onResponse(call: Call, response: Response) {
                    val requestInfo = RequestInfo.fromCall(call)

                    try {
                        var body: DrySuccessResponse? = null
                        val jsonResponse = response.body?.string()

                        // Any status outside 200..299 takes this branch, which always returns
                        // before the success parsing.
                        if (!response.isSuccessful) {
                            postToUiThread {
                                val loading = Result.Loading(false)
                                _debug(
                                    LogSdkEventErrorAction(
                                        loading,
                                        this@BackendSdkEventAction
                                    )
                                )
                            }
                            // On 401 the server's ErrorResponse message is used if it parses;
                            // otherwise the text is "Unauthorized". exitSdk is called directly on
                            // the callback thread, and no Failure report is made.
                            if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                var err: ErrorResponse? = null
                                if (jsonResponse == null) {
                                    Logg.errorDebug("Null jsonResponse of " + ErrorResponse::class.java.name + " cannot be deserialized")
                                } else {
                                    try {
                                        err = Gson().fromJson(
                                            jsonResponse,
                                            ErrorResponse::class.java
                                        )
                                    } catch (t: Exception) {
                                        Logg.errorDebug(
                                            "Error Deserializing " + ErrorResponse::class.java.name,
                                            t
                                        )
                                    }
                                }
                                val errMsg = err?.message ?: "Unauthorized"
                                exitSdk(null, errMsg)
                                // The finally block still runs after this return, so the call is
                                // still handed to makeCancellation.
                                return
                            }
                            try {
                                // When cause.message is null, the !! below throws, and the catch
                                // at the end of this try handles it.
                                var cause = ApiException.fromResponse(response, jsonResponse)
                                // A 404 for an unmatched route means something is wrong with the SDK
                                val pattern =
                                    Pattern.compile(
                                        "^\\s*cannot (get|post|put|delete) /?",
                                        Pattern.CASE_INSENSITIVE
                                    )
                                // For example, a 404 with message "Cannot POST /api/v1/sdk-events"
                                // matches and is replaced with a generic 404; a 404 with any other
                                // message passes through unchanged.
                                if (cause.code == HttpURLConnection.HTTP_NOT_FOUND && pattern.matcher(
                                        cause.message!!
                                    ).find()
                                ) {
                                    cause = ApiException(
                                        HttpURLConnection.HTTP_NOT_FOUND,
                                        "(404) Something went wrong."
                                    )
                                    Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                                }
                                cause.requestInfo = requestInfo
                                errorPipe.wrap(cause) {
                                    postToUiThread {
                                        _debug(
                                            LogSdkEventErrorAction(
                                                Result.Failure(cause),
                                                this@BackendSdkEventAction
                                            )
                                        )
                                    }
                                }
                            } catch (t: Exception) {
                                t.printStackTrace()
                                Logg.error(t.message, t)
                                // Keeps an ApiException as is; any other exception is wrapped and
                                // flagged as a server error.
                                val cause = t as? ApiException ?: ApiException.fromException(t).apply { serverError = true }
                                cause.requestInfo = requestInfo
                                errorPipe.wrap(cause) {
                                    postToUiThread {
                                        _debug(
                                            LogSdkEventErrorAction(
                                                Result.Failure(cause),
                                                this@BackendSdkEventAction
                                            )
                                        )
                                    }
                                }
                            }
                            return
                        }

                        // A missing or malformed body is only logged, and body stays null, so
                        // Success(null) is still reported below.
                        if (jsonResponse == null) {
                            Logg.errorDebug("Null jsonResponse of " + DrySuccessResponse::class.java.name + " cannot be deserialized")
                        } else {
                            try {
                                body =
                                    Gson().fromJson(jsonResponse, DrySuccessResponse::class.java)
                            } catch (t: Exception) {
                                Logg.errorDebug("Error Deserializing " + DrySuccessResponse::class.java.name, t)
                            }
                        }

                        Logg.debug(
                            "EnqueueWithResult:" + DrySuccessResponse::class.java.name + " onResponse: " + body
                        )

                        // Both reports are posted in one block, so Loading(false) always precedes
                        // Success.
                        postToUiThread {
                            val loading = Result.Loading(false)
                            _debug(
                                LogSdkEventErrorAction(
                                    loading,
                                    this@BackendSdkEventAction
                                )
                            )
                            val data = Result.Success(body)
                            _debug(
                                LogSdkEventErrorAction(
                                    data,
                                    this@BackendSdkEventAction
                                )
                            )
                        }
                    } catch (c: Exception) {
                        Logg.debug(
                            "EnqueueWithResult:" + DrySuccessResponse::class.java.name + " onResponse: " + c.localizedMessage
                        )
                        val cause = c as? ApiException ?: ApiException.fromException(c).apply { serverError = true }
                        cause.requestInfo = requestInfo
                        errorPipe.wrap(cause) {
                            postToUiThread {
                                _debug(
                                    LogSdkEventErrorAction(
                                        Result.Failure(cause),
                                        this@BackendSdkEventAction
                                    )
                                )
                            }
                        }
                    } finally {
                        // Runs on every onResponse path, including the 401 return and the
                        // exception paths.
                        makeCancellation(call)
                    }
                }
            })
        } catch (t: Exception) {
            // Only the synchronous part is covered here, from building device info up to enqueue;
            // exceptions inside the callbacks happen later on other threads and never reach this
            // catch.
            t.printStackTrace()
        }
    }
}
