/*
 * Sends cached backend logs one at a time as JSON POST requests, chaining each send to the result
 * of the one before. flushCache copies the store's logs into a queue and builds flushTask, which
 * sends the head of the queue. OkHttp's callback then posts a TransmitCacheableSuccessTask or
 * TransmitCacheableFailureTask to the main-thread handler, and that task pops the head and either
 * reposts flushTask or ends the flush. The store, queue, handler and flushTask are shared with
 * those tasks, and every step runs on the main looper.
 */
package com.seldefen.sdk.core.backend.actions

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.backend.BackendApi
import com.seldefen.sdk.core.backend.data.BackendCacheStore
import com.seldefen.sdk.core.backend.data.CacheableLog
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.RestClient
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.createPostRequest
import com.seldefen.sdk.core.util.hasNetwork
import com.seldefen.sdk.data.models.sdkbackend.ExceptionLog
import com.seldefen.sdk.data.models.sdkbackend.SdkEvent
import com.seldefen.sdk.ui.backendLogcat
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Base class for posting *cacheable* logs that reside in a backend log cache.
 *
 * @param context the context
 */
internal abstract class BaseBackendCacheableLogAction<T : CacheableLog>(context: Context) :
    BackendAction(context) {

    abstract val store: BackendCacheStore<T>

    /**
     * Bound to the main looper, so each flush step and result task runs on the main thread one
     * after another, and the queue is only touched there.
     */
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Replaced on each flushCache call; result tasks repost or remove this field's current value,
     * so it must refer to the step of the flush in progress.
     */
    @JvmField
    var flushTask = Runnable { }

    /**
     * Removes only pending posts of the current flushTask; a request already in flight still posts
     * its result task, which may post flushTask again.
     */
    fun cleanUp() {
        handler.removeCallbacks(flushTask)
    }

    /**
     * Retrieves cached logs and transmits them one by one.
     */
    fun flushCache() {
        val logger = backendLogcat.logger()
            .channel("BaseBackendCacheableLogAction")
            .scope("flushCache()")

        // Returns with nothing sent and nothing removed from the cache when the backend is
        // disabled or there is no network.
        if (Conf.backendDisabled) return

        if (!context.hasNetwork) return

        try {
            val logs = this.store.logs

            if (logs.isEmpty()) {
                logger.debug("logs is empty")
                return
            }

            val queue = ArrayDeque(logs) // Convert list to queue for easier handling.

            flushTask = Runnable {
                // Reads the head without removing it; the result task pops it. An empty queue ends
                // the step, and a log that is neither ExceptionLog nor SdkEvent sends nothing and
                // schedules no further step.
                val log = queue.firstOrNull() ?: return@Runnable

                if (log is ExceptionLog) {
                    val json = Gson().toJson(log, ExceptionLog::class.java)
                    val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    val url = BackendApi.baseUrl + "/api/v1/exceptions"
                    // The regex collapses runs of slashes not preceded by a colon, so
                    // host//api/v1/exceptions becomes host/api/v1/exceptions, while the double
                    // slash after the scheme's colon stays.
                    val request = createPostRequest(Regex("(?<!:)/+").replace(url, "/"), body, "request:backend.log-exception")
                    val call = RestClient.service.newCall(request)
                    val pipe = ApiErrorLoggingPipe(null)

                    Result.Loading()

                    logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
                    // Removed from the cache before the call is enqueued, so the log leaves the
                    // cache whatever the outcome; the result task then calls removeLog again with
                    // the same _id.
                    store.removeLog(log._id)
                    logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")

                    // The log stays at the head of the queue until its result task pops it and
                    // schedules the next step, so each log is sent once and one at a time.
                    // OkHttp calls these callbacks on its own thread. handler.post moves result
                    // handling onto the main thread, where the queue and store are used.
                    call.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            handler.post(
                                TransmitCacheableFailureTask(
                                    e, pipe, call, null, logger, store, log, queue,
                                    this@BaseBackendCacheableLogAction
                                )
                            )
                        }

                        // The body is read to a string on OkHttp's thread, which also closes it;
                        // any response, whatever its status code, goes to the success task.
                        override fun onResponse(call: Call, response: Response) {
                            handler.post(
                                TransmitCacheableSuccessTask(
                                    response.body?.string(), logger, store, log, queue,
                                    this@BaseBackendCacheableLogAction
                                )
                            )
                        }
                    })
                } else if (log is SdkEvent) {
                    // Same steps as the ExceptionLog branch, sent to the sdk-events path with its
                    // own request tag.
                    val json = Gson().toJson(log, SdkEvent::class.java)
                    val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    val url = BackendApi.baseUrl + "/api/v1/sdk-events"
                    val request = createPostRequest(Regex("(?<!:)/+").replace(url, "/"), body, "request:backend.sdk-event-log")
                    val call = RestClient.service.newCall(request)
                    val pipe = ApiErrorLoggingPipe(null)

                    Result.Loading()

                    logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
                    store.removeLog(log._id)
                    logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")

                    call.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            handler.post(
                                TransmitCacheableFailureTask(
                                    e, pipe, call, null, logger, store, log, queue,
                                    this@BaseBackendCacheableLogAction
                                )
                            )
                        }

                        override fun onResponse(call: Call, response: Response) {
                            handler.post(
                                TransmitCacheableSuccessTask(
                                    response.body?.string(), logger, store, log, queue,
                                    this@BaseBackendCacheableLogAction
                                )
                            )
                        }
                    })
                }
            }

            // Only the first step is posted here. Each later step is scheduled by the result task
            // of the step before it.
            handler.post(flushTask)
        }
        catch (x: Exception) {
            // Catches only failures while reading the store and posting the first step; exceptions
            // inside flushTask or the result tasks run later on the handler and are not caught
            // here.
            x.printStackTrace()
        }
    }
}
