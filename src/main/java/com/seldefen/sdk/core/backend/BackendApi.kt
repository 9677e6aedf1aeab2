/*
 * Sends SDK data to a backend over OkHttp and reports each outcome to a caller-supplied listener
 * as Result values. Each method builds its request from the companion's cached base address: a
 * Gson-serialised POST body for the logging and linkup endpoints, or a GET for the terms value. It
 * enqueues the call and reports Result.Loading on the caller's thread. The callback reads the body
 * on the OkHttp thread, then posts a runnable that calls BackendLoadingNotifier, delivers Success
 * or Failure, and calls makeCancellation. Transport errors become ApiException values with a
 * request snapshot, delivered inside a per-call ApiErrorLoggingPipe.
 */
package com.seldefen.sdk.core.backend

import com.google.gson.Gson
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.RequestInfo
import com.seldefen.sdk.core.networking.RestClient
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.createGetRequest
import com.seldefen.sdk.core.networking.createPostRequest
import com.seldefen.sdk.core.networking.makeCancellation
import com.seldefen.sdk.core.networking.postToUiThread
import com.seldefen.sdk.data.models.sdkbackend.ApiErrorLog
import com.seldefen.sdk.data.models.sdkbackend.DrySuccessResponse
import com.seldefen.sdk.data.models.sdkbackend.ExceptionLog
import com.seldefen.sdk.data.models.sdkbackend.LinkupRequestDto
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent
import com.seldefen.sdk.data.models.sdkbackend.SingleRemoteValueResponse
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The class keeps no properties. Its constructor only hands the token to RestClient, so the token
 * must be supplied before any method here builds a call.
 */
internal class BackendApi(token: String) {
    init {
        // Runs once per construction, before any request can be built through this instance.
        RestClient.token(token)
    }

    /**
     * Shared by every instance. It holds the base address all URLs start from and the tags passed
     * to the POST requests.
     */
    companion object {
        /**
         * Read once, when the companion object is first initialised. A later change to
         * Conf.backendBaseUrl is not picked up by baseUrl.
         */
        private val backendBaseUrl = Conf.backendBaseUrl
        /**
         * Every endpoint URL in this class is built by appending a path to this value.
         */
        val baseUrl: String
            get() = backendBaseUrl

        /**
         * The four tags are passed as the third argument to createPostRequest, one per POST
         * endpoint. loadTermsCondition passes null in that position instead.
         */
        const val REQUEST_LINKUP = "request:backend.linkup"
        const val REQUEST_LOG_EXCEPTION = "request:backend.log-exception"
        const val REQUEST_LOG_API_ERROR = "request:backend.log-api-error"
        const val REQUEST_SDK_EVENT = "request:backend.sdk-event-log"
    }


    /**
     * Posts the linkup DTO as JSON. The listener first gets Loading synchronously on the caller's
     * thread, then a Success or Failure from the posted runnable. The listener is therefore called
     * on two threads over the life of one request.
     */
    fun linkup(data: LinkupRequestDto, resultListener: (Result<DrySuccessResponse>) -> Unit) {
        // Serialised against the declared class LinkupRequestDto rather than the runtime class of
        // data.
        val jsonData = Gson().toJson(data, LinkupRequestDto::class.java)
        // The regex collapses any run of slashes not directly after a colon into one slash.
        // Example: a base ending in '/' plus '/api/v1/linkup' gives '//api/v1/linkup', which
        // becomes '/api/v1/linkup'. The '//' after 'https:' is kept, because only its second slash
        // matches and that slash is replaced by itself.
        val connection = RestClient.getService().newCall(
            createPostRequest(
                "$baseUrl/api/v1/linkup".replace(Regex("(?<!:)/+"), "/"),
                jsonData.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()),
                REQUEST_LINKUP
            )
        )

        // Created once per request and captured by the callback object. onResponse and onFailure
        // for this call therefore share one pipe, and every failure delivery goes through its wrap
        // block.
        val pipe = ApiErrorLoggingPipe()

        // Delivered before enqueue, so the listener always sees Loading before any outcome can be
        // posted.
        resultListener.invoke(Result.Loading())
        // enqueue returns at once, and OkHttp later calls onResponse or onFailure on its own
        // thread.
        connection.enqueue(
            object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // The body is read here on the OkHttp callback thread, before posting, so no
                    // network read happens on the UI thread. A response body can be consumed only
                    // once, a missing body becomes an empty string, and a body that fails to read
                    // goes to onFailure.
                    val callValue = try { response.body?.string() ?: "" } catch (e: IOException) { return onFailure(call, e) }
                    // The runnable captures the already-read body string and the Response. By the
                    // time it runs, the body has been consumed, so only callValue and
                    // response.code are used inside.
                    val successRunnable = Runnable {
                        // Called first on both the success and failure paths with false, before
                        // the listener receives the final result.
                        BackendLoadingNotifier.notifyLoading(
                            false,
                            resultListener
                        )

                        // Only exactly 200 counts as success. A 201, 204 or any other code takes
                        // the failure branch, with the body text passed to fromErrorFull.
                        if (200 == response.code) {
                            // A body Gson cannot parse is caught and becomes null. An empty body
                            // also makes Gson return null, so Success may carry null data and the
                            // listener must allow for it.
                            resultListener.invoke(
                                Result.Success(
                                    try { Gson().fromJson(callValue, DrySuccessResponse::class.java) } catch (e: Exception) { null }
                                )
                            )
                        } else {
                            // Example: a 500 reply with an error body yields an ApiException built
                            // by fromErrorFull from 500 and that body text.
                            val e = ApiException.fromErrorFull(response.code, callValue)
                            // Attaches a snapshot of the request that was sent, so the failure
                            // describes what produced it.
                            e.requestInfo = RequestInfo(call.request())
                            // The listener is called only from inside the pipe's block, so
                            // whatever wrap does around delivery applies to every non-200 reply.
                            pipe.wrap(e) {
                                resultListener.invoke(Result.Failure(e))
                            }
                        }

                        // Cancel request
                        makeCancellation(call)
                    }

                    // Everything inside the runnable, including the listener call and
                    // makeCancellation, runs where postToUiThread places it, not on the OkHttp
                    // thread.
                    successRunnable.postToUiThread()
                }

                // Reached from OkHttp for transport errors, and from onResponse when reading the
                // body throws. In both cases call is the original Call, so RequestInfo still
                // describes the request that was sent.
                override fun onFailure(call: Call, e: IOException) {
                    val errorRunnable = Runnable {
                        BackendLoadingNotifier.notifyLoading(
                            false,
                            resultListener
                        )
                        // None of the three named exception classes extends another, so the branch
                        // order does not change which branch matches. Every other IOException
                        // falls to else.
                        when (e) {
                            is UnknownHostException -> {
                                Logg.log(
                                    "(HOST404) A service address could not be resolved. Please check your connection OR try again later."
                                )
                                // This branch passes two arguments, a code and one text, while the
                                // two timeout branches below also pass a separate user-facing
                                // text.
                                val excep = ApiException(
                                    4044,
                                    "A service address could not be resolved. Please check your connection OR try again later.")
                                // call.request() is available even though no response ever
                                // arrived, so the snapshot can still be attached.
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            is ConnectException -> {
                                // Falls back to a fixed text when the exception has no message.
                                // Logg.errorDebug below still receives e.message as is, which may
                                // be null.
                                val msg =
                                    e.message ?: "(connect timeout) Unknown error"
                                Logg.log(
                                    "(ConnectException)"
                                )
                                Logg.errorDebug(e.message, e)
                                val userMsg = "Connect Timeout. Please check your connection or try again later."
                                // The technical message and the fixed user-facing text are passed
                                // as separate constructor arguments, so the two can differ.
                                val excep = ApiException(5041, msg, userMsg)
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            is SocketTimeoutException -> {
                                // Same shape as the ConnectException branch, with its own code,
                                // fallback text and user text.
                                val msg = e.message ?: "(socket timeout) Unknown error"
                                Logg.log(
                                    "(SocketTimeout)"
                                )
                                Logg.errorDebug(e.message, e)
                                val userMsg = "Socket Timeout. Please check your connection or try again later."
                                val excep = ApiException(
                                    5042,
                                    msg,
                                    userMsg
                                )
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            else -> {
                                // If e is already an ApiException it is used as is. Otherwise the
                                // cast throws ClassCastException, which is caught, and
                                // fromException wraps e. Example: an IOException thrown while
                                // reading the body in onResponse ends up here.
                                val excep = try {
                                    e as ApiException
                                } catch (err: Exception) {
                                    // serverError is set only on exceptions created here, never on
                                    // one that was already an ApiException.
                                    ApiException.fromException(e).apply { serverError = true }
                                }
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                        }

                        // Cancel the request
                        makeCancellation(call)
                    }

                    errorRunnable.postToUiThread()
                }

                // Shared by all four branches, so each one delivers a Failure in the same way.
                private fun notifyFailure(e: ApiException) {
                    resultListener.invoke(Result.Failure(e))
                }
            }
        )
    }

    /**
     * Same request and callback flow as linkup, but it posts an ExceptionLog to the exceptions
     * endpoint under REQUEST_LOG_EXCEPTION. transmitCacheable routes ExceptionLog values here.
     */
    fun logException(log: ExceptionLog, resultListener: (Result<DrySuccessResponse>) -> Unit) {
        val jsonData = Gson().toJson(log, ExceptionLog::class.java)
        val connection = RestClient.getService().newCall(
            createPostRequest(
                "$baseUrl/api/v1/exceptions".replace(Regex("(?<!:)/+"), "/"),
                jsonData.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()),
                REQUEST_LOG_EXCEPTION
            )
        )

        // A fresh pipe for this request only; it is not shared with any other call made through
        // this instance.
        val pipe = ApiErrorLoggingPipe()

        // As with every method here, Loading is the first thing the listener sees, even if the
        // request later fails at once.
        resultListener.invoke(Result.Loading())
        connection.enqueue(
            object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // The body is read once, before the runnable is built. A read error is handed
                    // to this same object's onFailure, which posts its own runnable, so no success
                    // runnable is posted in that case.
                    val callValue = try { response.body?.string() ?: "" } catch (e: IOException) { return onFailure(call, e) }
                    val successRunnable = Runnable {
                        BackendLoadingNotifier.notifyLoading(
                            false,
                            resultListener
                        )

                        // Any status other than 200, including other 2xx codes, is reported as a
                        // Failure.
                        if (200 == response.code) {
                            resultListener.invoke(
                                Result.Success(
                                    try { Gson().fromJson(callValue, DrySuccessResponse::class.java) } catch (e: Exception) { null }
                                )
                            )
                        } else {
                            // The error body is passed as read. An empty string reaches
                            // fromErrorFull when the reply had no body.
                            val e = ApiException.fromErrorFull(response.code, callValue)
                            e.requestInfo = RequestInfo(call.request())
                            pipe.wrap(e) {
                                resultListener.invoke(Result.Failure(e))
                            }
                        }

                        // Cancel request
                        makeCancellation(call)
                    }

                    successRunnable.postToUiThread()
                }

                override fun onFailure(call: Call, e: IOException) {
                    val errorRunnable = Runnable {
                        BackendLoadingNotifier.notifyLoading(
                            false,
                            resultListener
                        )
                        // Same mapping of transport errors as in linkup: three named types get
                        // their own codes and texts, and everything else goes through
                        // fromException unless it is already an ApiException.
                        when (e) {
                            is UnknownHostException -> {
                                Logg.log(
                                    "(HOST404) A service address could not be resolved. Please check your connection OR try again later."
                                )
                                val excep = ApiException(
                                    4044,
                                    "A service address could not be resolved. Please check your connection OR try again later.")
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            is ConnectException -> {
                                val msg =
                                    e.message ?: "(connect timeout) Unknown error"
                                Logg.log(
                                    "(ConnectException)"
                                )
                                Logg.errorDebug(e.message, e)
                                val userMsg = "Connect Timeout. Please check your connection or try again later."
                                val excep = ApiException(5041, msg, userMsg)
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            is SocketTimeoutException -> {
                                val msg = e.message ?: "(socket timeout) Unknown error"
                                Logg.log(
                                    "(SocketTimeout)"
                                )
                                Logg.errorDebug(e.message, e)
                                val userMsg = "Socket Timeout. Please check your connection or try again later."
                                val excep = ApiException(
                                    5042,
                                    msg,
                                    userMsg
                                )
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            else -> {
                                val excep = try {
                                    // Succeeds only when the runtime type of e is ApiException or
                                    // a subtype of it.
                                    e as ApiException
                                } catch (err: Exception) {
                                    ApiException.fromException(e).apply { serverError = true }
                                }
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                        }

                        // Cancel the request
                        makeCancellation(call)
                    }

                    errorRunnable.postToUiThread()
                }

                private fun notifyFailure(e: ApiException) {
                    resultListener.invoke(Result.Failure(e))
                }
            }
        )
    }

    /**
     * Same flow as logException, for an ApiErrorLog body posted under REQUEST_LOG_API_ERROR.
     * transmitCacheable does not route anything here, so callers invoke it directly.
     */
    fun logApiError(data: ApiErrorLog, resultListener: (Result<DrySuccessResponse>) -> Unit) {
        val jsonData = Gson().toJson(data, ApiErrorLog::class.java)
        val connection = RestClient.getService().newCall(
            createPostRequest(
                "$baseUrl/api/v1/api-errors".replace(Regex("(?<!:)/+"), "/"),
                jsonData.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()),
                REQUEST_LOG_API_ERROR
            )
        )

        val pipe = ApiErrorLoggingPipe()

        resultListener.invoke(Result.Loading())
        connection.enqueue(
            object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Reading the body here keeps the UI-side runnable from doing any I/O. A
                    // missing body becomes an empty string rather than null.
                    val callValue = try { response.body?.string() ?: "" } catch (e: IOException) { return onFailure(call, e) }
                    val successRunnable = Runnable {
                        BackendLoadingNotifier.notifyLoading(
                            false,
                            resultListener
                        )

                        // The Response object is touched on the UI side only to read its status
                        // code.
                        if (200 == response.code) {
                            resultListener.invoke(
                                Result.Success(
                                    try { Gson().fromJson(callValue, DrySuccessResponse::class.java) } catch (e: Exception) { null }
                                )
                            )
                        } else {
                            // fromErrorFull receives the raw status code, so the listener's
                            // exception can be told apart from the transport-error codes set in
                            // onFailure.
                            val e = ApiException.fromErrorFull(response.code, callValue)
                            e.requestInfo = RequestInfo(call.request())
                            pipe.wrap(e) {
                                resultListener.invoke(Result.Failure(e))
                            }
                        }

                        // Cancel request
                        makeCancellation(call)
                    }

                    successRunnable.postToUiThread()
                }

                override fun onFailure(call: Call, e: IOException) {
                    val errorRunnable = Runnable {
                        BackendLoadingNotifier.notifyLoading(
                            false,
                            resultListener
                        )
                        // Each branch attaches RequestInfo before wrapping, so the exception
                        // already carries it inside the pipe block.
                        when (e) {
                            is UnknownHostException -> {
                                Logg.log(
                                    "(HOST404) A service address could not be resolved. Please check your connection OR try again later."
                                )
                                val excep = ApiException(
                                    4044,
                                    "A service address could not be resolved. Please check your connection OR try again later.")
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            is ConnectException -> {
                                val msg =
                                    e.message ?: "(connect timeout) Unknown error"
                                Logg.log(
                                    "(ConnectException)"
                                )
                                Logg.errorDebug(e.message, e)
                                val userMsg = "Connect Timeout. Please check your connection or try again later."
                                // Constructed with the technical message first and the user-facing
                                // text second, matching the SocketTimeout branch.
                                val excep = ApiException(5041, msg, userMsg)
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            is SocketTimeoutException -> {
                                val msg = e.message ?: "(socket timeout) Unknown error"
                                Logg.log(
                                    "(SocketTimeout)"
                                )
                                Logg.errorDebug(e.message, e)
                                val userMsg = "Socket Timeout. Please check your connection or try again later."
                                val excep = ApiException(
                                    5042,
                                    msg,
                                    userMsg
                                )
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            else -> {
                                // The fallback path wraps the original IOException instead of
                                // dropping it, so its type and message stay reachable through
                                // fromException's result.
                                val excep = try {
                                    e as ApiException
                                } catch (err: Exception) {
                                    ApiException.fromException(e).apply { serverError = true }
                                }
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                        }

                        // Cancel the request
                        makeCancellation(call)
                    }

                    errorRunnable.postToUiThread()
                }

                private fun notifyFailure(e: ApiException) {
                    resultListener.invoke(Result.Failure(e))
                }
            }
        )
    }

    /**
     * Same flow for an SdkEvent, posted to the sdk-events endpoint under REQUEST_SDK_EVENT.
     * transmitCacheable sends SdkEvent logs here.
     */
    fun logSdkEvent(data: SdkEvent, resultListener: (Result<DrySuccessResponse>) -> Unit) {
        val jsonData = Gson().toJson(data, SdkEvent::class.java)
        val connection = RestClient.getService().newCall(
            createPostRequest(
                "$baseUrl/api/v1/sdk-events".replace(Regex("(?<!:)/+"), "/"),
                jsonData.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()),
                REQUEST_SDK_EVENT
            )
        )

        val pipe = ApiErrorLoggingPipe()

        // Sent before the call is queued, so the Loading report never depends on network timing.
        resultListener.invoke(Result.Loading())
        connection.enqueue(
            object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    val callValue = try { response.body?.string() ?: "" } catch (e: IOException) { return onFailure(call, e) }
                    val successRunnable = Runnable {
                        BackendLoadingNotifier.notifyLoading(
                            false,
                            resultListener
                        )

                        // A 200 with a body that does not match DrySuccessResponse still counts as
                        // Success, with null data.
                        if (200 == response.code) {
                            resultListener.invoke(
                                Result.Success(
                                    try { Gson().fromJson(callValue, DrySuccessResponse::class.java) } catch (e: Exception) { null }
                                )
                            )
                        } else {
                            val e = ApiException.fromErrorFull(response.code, callValue)
                            e.requestInfo = RequestInfo(call.request())
                            pipe.wrap(e) {
                                resultListener.invoke(Result.Failure(e))
                            }
                        }

                        // Cancel request
                        makeCancellation(call)
                    }

                    successRunnable.postToUiThread()
                }

                override fun onFailure(call: Call, e: IOException) {
                    val errorRunnable = Runnable {
                        BackendLoadingNotifier.notifyLoading(
                            false,
                            resultListener
                        )
                        when (e) {
                            is UnknownHostException -> {
                                Logg.log(
                                    "(HOST404) A service address could not be resolved. Please check your connection OR try again later."
                                )
                                val excep = ApiException(
                                    4044,
                                    "A service address could not be resolved. Please check your connection OR try again later.")
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            is ConnectException -> {
                                val msg =
                                    e.message ?: "(connect timeout) Unknown error"
                                Logg.log(
                                    "(ConnectException)"
                                )
                                Logg.errorDebug(e.message, e)
                                val userMsg = "Connect Timeout. Please check your connection or try again later."
                                val excep = ApiException(5041, msg, userMsg)
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            is SocketTimeoutException -> {
                                val msg = e.message ?: "(socket timeout) Unknown error"
                                Logg.log(
                                    "(SocketTimeout)"
                                )
                                Logg.errorDebug(e.message, e)
                                val userMsg = "Socket Timeout. Please check your connection or try again later."
                                val excep = ApiException(
                                    5042,
                                    msg,
                                    userMsg
                                )
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            else -> {
                                // Reached for any IOException other than the three named types,
                                // including a body-read failure passed on from onResponse.
                                val excep = try {
                                    e as ApiException
                                } catch (err: Exception) {
                                    ApiException.fromException(e).apply { serverError = true }
                                }
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                        }

                        // Cancel the request
                        makeCancellation(call)
                    }

                    errorRunnable.postToUiThread()
                }

                private fun notifyFailure(e: ApiException) {
                    resultListener.invoke(Result.Failure(e))
                }
            }
        )
    }

    /**
     * Dispatches on runtime type: an ExceptionLog goes to logException and an SdkEvent goes to
     * logSdkEvent. A value that is both is sent only as an ExceptionLog, because that check comes
     * first. Any other CacheableLog sends nothing and never calls resultListener, not even with
     * Loading.
     */
    fun transmitCacheable(
        log: CacheableLog,
        resultListener: (Result<DrySuccessResponse>) -> Unit
    ) {
        if (log is ExceptionLog) {
            logException(log, resultListener)
        } else if (log is SdkEvent) {
            logSdkEvent(log, resultListener)
        }
    }

    /**
     * GETs the remote value named in the query string and reports it as a
     * SingleRemoteValueResponse. Apart from that, its Loading, UI-thread posting and error mapping
     * match the POST methods.
     */
    fun loadTermsCondition(resultListener: (Result<SingleRemoteValueResponse>) -> Unit) {
        // The URL is used exactly as built, without the slash-collapsing regex. null is passed
        // where the POST methods pass a request tag.
        val connection = RestClient.getService().newCall(
            createGetRequest(
                "$baseUrl/api/v1/remote-values?name=statement-verification-terms-conditions",
                null
            )
        )

        // The pipe is captured by both callbacks below, as in the POST methods.
        val pipe = ApiErrorLoggingPipe()

        resultListener.invoke(Result.Loading())
        connection.enqueue(
            object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // A body that fails to read is sent through onFailure and ends in the else
                    // branch there.
                    val callValue = try { response.body?.string() ?: "" } catch (e: IOException) { return onFailure(call, e) }
                    val successRunnable = Runnable {
                        BackendLoadingNotifier.notifyLoading(
                            false,
                            resultListener
                        )

                        if (200 == response.code) {
                            // Parsed before the listener is called, with the same rule as the POST
                            // methods: a body that is empty or does not parse as the type gives
                            // null data inside Success.
                            val data = try { Gson().fromJson(callValue, SingleRemoteValueResponse::class.java) } catch (e: Exception) { null }
                            resultListener.invoke(Result.Success(data))
                        } else {
                            // Non-200 replies are reported as a Failure, and no
                            // SingleRemoteValueResponse is produced for them.
                            val e = ApiException.fromErrorFull(response.code, callValue)
                            e.requestInfo = RequestInfo(call.request())
                            pipe.wrap(e) {
                                resultListener.invoke(Result.Failure(e))
                            }
                        }

                        // Cancel request
                        makeCancellation(call)
                    }

                    successRunnable.postToUiThread()
                }

                override fun onFailure(call: Call, e: IOException) {
                    val errorRunnable = Runnable {
                        BackendLoadingNotifier.notifyLoading(
                            false,
                            resultListener
                        )
                        // Transport errors are mapped exactly as for the POST endpoints, so a
                        // listener sees the same codes whichever method it passed to.
                        when (e) {
                            is UnknownHostException -> {
                                Logg.log(
                                    "(HOST404) A service address could not be resolved. Please check your connection OR try again later."
                                )
                                val excep = ApiException(
                                    4044,
                                    "A service address could not be resolved. Please check your connection OR try again later.")
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            is ConnectException -> {
                                val msg =
                                    e.message ?: "(connect timeout) Unknown error"
                                Logg.log(
                                    "(ConnectException)"
                                )
                                Logg.errorDebug(e.message, e)
                                val userMsg = "Connect Timeout. Please check your connection or try again later."
                                val excep = ApiException(5041, msg, userMsg)
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            is SocketTimeoutException -> {
                                val msg = e.message ?: "(socket timeout) Unknown error"
                                Logg.log(
                                    "(SocketTimeout)"
                                )
                                Logg.errorDebug(e.message, e)
                                val userMsg = "Socket Timeout. Please check your connection or try again later."
                                val excep = ApiException(
                                    5042,
                                    msg,
                                    userMsg
                                )
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                            else -> {
                                // An ApiException here keeps its own fields, and only requestInfo
                                // is overwritten on the line after the cast.
                                val excep = try {
                                    e as ApiException
                                } catch (err: Exception) {
                                    ApiException.fromException(e).apply { serverError = true }
                                }
                                excep.requestInfo = RequestInfo(call.request())
                                pipe.wrap(excep) {
                                    notifyFailure(excep)
                                }
                            }
                        }

                        // Cancel the request
                        makeCancellation(call)
                    }

                    errorRunnable.postToUiThread()
                }

                // The listener receives a Failure typed for SingleRemoteValueResponse, carrying
                // the same ApiException built in the branch above.
                private fun notifyFailure(e: ApiException) {
                    resultListener.invoke(Result.Failure(e))
                }
            }
        )
    }


}
