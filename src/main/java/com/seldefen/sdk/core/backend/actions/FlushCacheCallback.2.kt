package com.seldefen.sdk.core.backend.actions

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.logging.Logcat
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.RequestInfo
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.exitSdk
import com.seldefen.sdk.core.networking.makeCancellation
import com.seldefen.sdk.core.networking.postToUiThread
import com.seldefen.sdk.data.models.networking.ErrorResponse
import com.seldefen.sdk.data.models.sdkbackend.DrySuccessResponse
import java.io.IOException
import java.util.regex.Pattern
import okhttp3.Callback

class FlushCacheCallback(
                private val pipe: ApiErrorLoggingPipe,
                private val context: Context,
                private val logger: Logcat.Logger,
                private val store: BackendCacheStore,
                private val log: CacheableLog,
                private val queue: ArrayDeque<CacheableLog>,
                private val action: BaseBackendCacheableLogAction
): Callback {
    /**
     * OkHttp calls this off the main thread, so the cache and queue work is handed to the UI
     * thread.
     */
    override fun onFailure(call: okhttp3.Call, exception: IOException) {
        val requestInfo: RequestInfo = RequestInfo.fromCall(call)
        postToUiThread(
            FailureTask(
                exception,
                pipe,
                call,
                requestInfo,
                logger,
                store,
                log,
                queue,
                action
            )
        )
    }

    override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
        val requestInfo: RequestInfo = RequestInfo.fromCall(call)
        try {
            // Matches route-not-found messages such as "Cannot GET /path"
            val pattern = Pattern.compile(
                "^\\s*cannot (get|post|put|delete) /?",
                Pattern.CASE_INSENSITIVE
            )
            // OkHttp lets a response body be read only once, so the text is kept here and reused
            // by both the error and success paths.
            val responseString = response.body?.string()
            if (!response.isSuccessful) {

                // This is posted for every non-success status, before the split into 401 and other
                // codes.
                postToUiThread(
                    ErrorResponseTask(
                        logger,
                        store,
                        log,
                        queue,
                        action
                    )
                )
                // A 401 ends the SDK session. It uses the server's message when the body parses,
                // and "Unauthorized" otherwise.
                if (response.code == 401) {
                    val errorResponse: ErrorResponse? = if (responseString == null) {
                        Logg.errorDebug("Null jsonResponse of " + ErrorResponse::class.java.name + " cannot be deserialized")
                        null
                    } else {
                        try {
                            Gson().fromJson(responseString, ErrorResponse::class.java)
                        } catch (e: Exception) {
                            Logg.errorDebug("Error Deserializing " + ErrorResponse::class.java.name, e)
                            null
                        }
                    }
                    val seldefenMessage: String = errorResponse?.message ?: "Unauthorized"
                    exitSdk(context, seldefenMessage)
                } else {
                    try {
                        var apiException = ApiException.fromResponse(response, responseString)
                        // A 404 whose message reads like "Cannot POST /logs" means the route
                        // itself is missing, so it is swapped for a generic message. A 404 saying
                        // "User not found" does not match and is kept.
                        if (apiException.code == 404 && pattern.matcher(apiException.message).find()) {
                            apiException = ApiException(404, "(404) Something went wrong.")
                            Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
                        }
                        apiException.requestInfo = requestInfo
                        pipe.wrap(
                            apiException,
                            ApiErrorTask(
                                apiException,
                                logger,
                                store,
                                log,
                                queue,
                                action
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logg.error(e.message, e)
                        val apiException = e as ApiException
                        apiException.requestInfo = requestInfo
                        pipe.wrap(apiException) {
                            postToUiThread(
                                ApiExceptionTask(
                                    apiException,
                                    logger,
                                    store,
                                    log,
                                    queue,
                                    action
                                )
                            )
                        }
                    }
                }
                // Returning here keeps an error response out of success parsing. The finally block
                // still cancels the call.
                return
            }
            // A null or unparseable body gives a null result that is still passed on as a success.
            // Success is decided by HTTP status alone.
            val apiResponse: DrySuccessResponse? = if (responseString == null) {
                Logg.errorDebug("Null jsonResponse of " + DrySuccessResponse::class.java.name + " cannot be deserialized")
                null
            } else {
                try {
                    Gson().fromJson(responseString, DrySuccessResponse::class.java)
                } catch (e: Exception) {
                    Logg.errorDebug("Error Deserializing " + DrySuccessResponse::class.java.name, e)
                    null
                }
            }
            Logg.debug("EnqueueWithResult:" + DrySuccessResponse::class.java.name + " onResponse: $apiResponse")
            postToUiThread(
                SuccessTask(
                    apiResponse,
                    logger,
                    store,
                    log,
                    queue,
                    action
                )
            )
        } catch (e: Exception) {
            Logg.debug("EnqueueWithResult:" + DrySuccessResponse::class.java.name + " onResponse: " + e.localizedMessage)
            val exception = e as ApiException
            exception.requestInfo = requestInfo
            pipe.wrap(exception) {
                postToUiThread(Runnable {
                    Result.Failure(exception)
                    logger.debug("-> [before remove from cache] cache size = ${store.getLogs().size}")
                    // Even on failure, the log is dropped from the store and from the queue head,
                    // so the flush moves on rather than resending it.
                    store.removeLog(log._id)
                    logger.debug("-> [after remove from cache] cache size = ${store.getLogs().size}")
                    logger.debug("-> [before remove] queue.size=${queue.size}")
                    // This removes the head, which this callback treats as the log that was just
                    // sent.
                    queue.removeFirstOrNull()
                    logger.debug("-> [after remove] queue.size=${queue.size}")
                    // An empty queue cancels any pending flush. Otherwise the next send is
                    // scheduled 50 ms later.
                    if (queue.isEmpty()) {
                        logger.debug("-> Queue is empty. End flush.")
                        action.handler.removeCallbacks(action.flushTask)
                    } else {
                        logger.debug("-> ${queue.size} left in queue. Continue flush...")
                        action.handler.postDelayed(action.flushTask, 50)
                    }
                })
            }
        } finally {
            // This runs on every path, including the early return above.
            makeCancellation(call)
        }
    }
}
