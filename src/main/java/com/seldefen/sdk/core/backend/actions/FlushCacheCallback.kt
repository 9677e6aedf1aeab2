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
import kotlin.collections.ArrayDeque
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Handles the reply to one cached log sent during a flush. Each outcome removes that log from the
 * store and pops the head of queue as its entry, so the head must be this log when the call
 * completes.
 */
internal class FlushCacheCallback(
	private val pipe: ApiErrorLoggingPipe,
	private val context: Context,
	private val logger: Logcat.Logger,
	private val store: BackendCacheStore<*>,
	private val log: CacheableLog,
	private val queue: ArrayDeque<*>,
	private val action: BaseBackendCacheableLogAction<*>,
): Callback {

	/**
	 * OkHttp calls this off the UI thread, so cache and queue changes are left to
	 * FlushCacheIoErrorRunnable, posted to the UI thread.
	 */
	override fun onFailure(call: Call, e: IOException) {
		val requestInfo = RequestInfo.fromCall(call)
		val runnable = FlushCacheIoErrorRunnable(
			error = e,
			pipe = pipe,
			call = call,
			requestInfo = requestInfo,
			logger = logger,
			store = store,
			log = log,
			queue = queue,
			action = action
		)
		postToUiThread(runnable)
	}

	override fun onResponse(call: Call, response: Response) {
		val requestInfo = RequestInfo.fromCall(call)
		try {
			try {
				// The body can be read only once, and both the error and success paths need this
				// text.
				val jsonResponse = response.body?.string()
				if (!response.isSuccessful) {
					// This runs for a 401 only, which returns before the error pipe, so an
					// unauthorized reply still drops the log and moves the flush on before the SDK
					// exits. Other statuses do this in the pipe's action below.
					if (response.code == 401) postToUiThread {
						Result.Loading(false)
						logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
						store.removeLog(log._id)
						logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")
						logger.debug("-> [before remove] queue.size=${queue.size}")
						// Does nothing if the queue is already empty.
						queue.removeFirstOrNull()
						logger.debug("-> [after remove] queue.size=${queue.size}")
						if (queue.isEmpty()) {
							logger.debug("-> Queue is empty. End flush.")
							// An empty queue ends the flush by clearing any pending flushTask
							// instead of scheduling another.
							action.handler.removeCallbacks(action.flushTask)
						}
						else {
							logger.debug("-> ${queue.size} left in queue. Continue flush...")
							// The next log is sent 50 ms later, posted through the action's
							// handler rather than run inline.
							action.handler.postDelayed(
								action.flushTask,
								50L
							)
						}
					}
					// A 401 exits the SDK and returns before the error pipe, using the server's
					// message, or "Unauthorized" when the body is absent or unreadable.
					if (response.code == 401) {
						val errorResponse: ErrorResponse? = if (jsonResponse == null) {
							Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
							null
						}
						else {
							try {
								Gson().fromJson(jsonResponse, ErrorResponse::class.java)
							}
							catch (e: Exception) {
								Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}", e)
								null
							}
						}
						val message = errorResponse?.message ?: "Unauthorized"
						context.exitSdk(message)
						return
					}
					try {
						var error = ApiException.fromResponse(response, jsonResponse)
						// Matches messages such as "Cannot POST /v1/x" at the start. Such a 404 means
						// the route itself is missing and is replaced with a generic message; a 404
						// saying "User not found" does not match and is kept.
						val pathNotFoundRegex = Pattern.compile("^\\s*cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
						if (error.code == 404 && pathNotFoundRegex.matcher(error.message as CharSequence).find()) {
							error = ApiException(404, "(404) Something went wrong.")
							Logg.log("(PATH404) Something went wrong. Please contact SeldeFen support")
						}
						// the pipe runs this afterwards; the cache and queue are then updated on the UI thread
						error.requestInfo = requestInfo
						val runnableError = {
							postToUiThread {
								Result.Failure(error)
								logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
								store.removeLog(log._id)
								logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")
								logger.debug("-> [before remove] queue.size=${queue.size}")
								queue.removeFirstOrNull()
								logger.debug("-> [after remove] queue.size=${queue.size}")
								if (queue.isEmpty()) {
									logger.debug("-> Queue is empty. End flush.")
									action.handler.removeCallbacks(action.flushTask)
								}
								else {
									logger.debug("-> ${queue.size} left in queue. Continue flush...")
									action.handler.postDelayed(
										action.flushTask,
										50L
									)
								}
							}
						}
						pipe.wrap(error, runnableError)
						return
					}
					catch (ex: java.lang.Exception) {
						ex.printStackTrace()
						Logg.error(ex.message, ex)
						// the pipe runs this afterwards; the cache and queue are then updated on the UI thread
						val error = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
						error.requestInfo = requestInfo
						val runnableError = {
							postToUiThread {
								Result.Failure(error)
								logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
								store.removeLog(log._id)
								logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")
								logger.debug("-> [before remove] queue.size=${queue.size}")
								queue.removeFirstOrNull()
								logger.debug("-> [after remove] queue.size=${queue.size}")
								if (queue.isEmpty()) {
									logger.debug("-> Queue is empty. End flush.")
									action.handler.removeCallbacks(action.flushTask)
								}
								else {
									logger.debug("-> ${queue.size} left in queue. Continue flush...")
									action.handler.postDelayed(
										action.flushTask,
										50L
									)
								}
							}
						}
						pipe.wrap(error, runnableError)
						return
					}
				}
				// A missing or malformed success body gives null here, and the flush still goes on
				// through FlushCacheSuccessRunnable. Success is decided by HTTP status alone.
				val successResponse: DrySuccessResponse? = if (jsonResponse == null) {
					Logg.errorDebug("Null jsonResponse of ${DrySuccessResponse::class.java.name} cannot be deserialized")
					null
				}
				else {
					try {
						Gson().fromJson(jsonResponse, DrySuccessResponse::class.java)
					}
					catch (e: Exception) {
						Logg.errorDebug("Error Deserializing ${DrySuccessResponse::class.java.name}", e)
						null
					}
				}
				Logg.debug("EnqueueWithResult:${DrySuccessResponse::class.java.name} onResponse: $successResponse")
				val runnableResponse = FlushCacheSuccessRunnable(
					value = successResponse,
					logger = logger,
					store = store,
					log = log,
					queue = queue,
					action = action
				)
				postToUiThread(runnableResponse)
				return
			}
			catch (ex: Exception) {
				Logg.debug("EnqueueWithResult:${DrySuccessResponse::class.java.name} onResponse: ${ex.localizedMessage}")
				// the pipe runs this afterwards; the cache and queue are then updated on the UI thread
				val error = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
				error.requestInfo = requestInfo
				val runnableError = {
					postToUiThread {
						Result.Failure(error)
						logger.debug("-> [before remove from cache] cache size = ${store.logs.size}")
						store.removeLog(log._id)
						logger.debug("-> [after remove from cache] cache size = ${store.logs.size}")
						logger.debug("-> [before remove] queue.size=${queue.size}")
						queue.removeFirstOrNull()
						logger.debug("-> [after remove] queue.size=${queue.size}")
						if (queue.isEmpty()) {
							logger.debug("-> Queue is empty. End flush.")
							action.handler.removeCallbacks(action.flushTask)
						}
						else {
							logger.debug("-> ${queue.size} left in queue. Continue flush...")
							action.handler.postDelayed(
								action.flushTask,
								50L
							)
						}
					}
				}
				pipe.wrap(error, runnableError)
				return
			}
		}
		finally {
			// Runs on every return path above, including the 401 exit.
			call.makeCancellation()
		}
	}

}
