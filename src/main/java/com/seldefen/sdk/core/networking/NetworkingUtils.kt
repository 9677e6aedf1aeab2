package com.seldefen.sdk.core.networking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.seldefen.sdk.core.logging.Logg
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

typealias CompletionCallback<T> = (Result<T>) -> Unit

typealias ResultCallback<T> = (Result<T>) -> Unit

/**
 * The untyped result callback of the Function-based helpers.
 */
typealias Function = (Result<*>) -> Unit

/**
 * Ends the running SDK flow with an error carrying the message (a 401 from the server). It is set
 * by the SDK's activity while it runs; without it the exit is only logged.
 */
@Volatile
internal var sdkExitHandler: ((String) -> Unit)? = null

/**
 * Always posts, even when already on the main thread, so callers see the same order either way.
 */
fun postToUiThread(runnable: Runnable) {
    Handler(Looper.getMainLooper()).post(runnable)
}

@JvmName("postRunnableToUiThread")
fun Runnable.postToUiThread() = postToUiThread(this)

/**
 * Cancel request once its outcome has been handled.
 */
fun makeCancellation(call: Call) {
    call.cancel()
}

@JvmName("makeCallCancellation")
fun Call.makeCancellation() = makeCancellation(this)

/**
 * Called from any thread (OkHttp's included), with or without a context.
 */
fun exitSdk(context: Context?, message: String) {
    postToUiThread {
        val handler = sdkExitHandler
        if (handler != null) {
            handler(message)
        } else {
            Logg.error("exitSdk: no running SDK to end ($message)")
        }
    }
}

@JvmName("exitSdkFrom")
fun Context.exitSdk(message: String) = exitSdk(this, message)

fun createGetRequest(url: String, tag: String?): Request =
    Request.Builder()
        .tag(tag)
        .url(url)
        .get()
        .build()

fun createPostRequest(url: String, body: RequestBody, tag: String?): Request =
    Request.Builder()
        .tag(tag)
        .url(url)
        .post(body)
        .build()
