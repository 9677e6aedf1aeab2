/*
 * Sends backend requests through one OkHttpClient taken lazily from ServiceClient and reports each
 * outcome to a Result listener. Each request method builds a request on BackendApi.baseUrl and
 * creates its own ApiErrorLoggingPipe. It emits Result.Loading on the caller's thread and then
 * enqueues the call with a callback holding the listener and pipe.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.backend.BackendApi
import java.util.UUID
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object RestClient {

    /**
     * Resolved on first use, so ServiceClient.seldeFenService is not touched until a request is
     * made.
     */
    @get:JvmName("service")
    val service: OkHttpClient by lazy {
        createService()
    }

    fun getService(): OkHttpClient = service

    private fun createService(): OkHttpClient {
        return ServiceClient.seldeFenService
    }

    fun <T> get(
        endpoint: String,
        tag: String? = null,
        resultListener: (Result<T>) -> Unit
    ) {
        val request = createGetRequest(BackendApi.baseUrl + endpoint, tag)
        val call = service.newCall(request)
        val pipe = ApiErrorLoggingPipe()

        // Loading goes out synchronously before enqueueing, so it reaches the listener ahead of
        // any callback result.
        resultListener(Result.Loading())

        // T is erased, so this cast never fails; the type the callback produces must match the
        // caller's T.
        @Suppress("UNCHECKED_CAST")
        call.enqueue(GetFetchCallback(resultListener as (Result<Any?>) -> Unit, pipe, null))
    }

    fun <T> post(
        endpoint: String,
        requestBody: RequestBody,
        tag: String? = null,
        resultListener: (Result<T>) -> Unit
    ) {
        // Collapse repeated slashes in the full URL, keeping the scheme's "//"
        val request = createPostRequest(
            (BackendApi.baseUrl + endpoint).replace("(?<!:)/+".toRegex(), "/"),
            requestBody,
            tag
        )
        val call = service.newCall(request)
        val pipe = ApiErrorLoggingPipe()

        resultListener(Result.Loading())

        @Suppress("UNCHECKED_CAST")
        call.enqueue(PostCallback(resultListener as (Result<*>) -> Unit, pipe, null))
    }

    fun <T> makeRequest(
        method: String = "GET",
        token: String? = null,
        endpoint: String,
        body: RequestBody? = null,
        tag: String? = null,
        resultListener: (Result<T>) -> Unit
    ) {
        // Without a tag a random UUID is used, so every call made here carries a tag that
        // cancelRequests can match.
        val requestTag = tag ?: UUID.randomUUID().toString()
        // OkHttp's method throws on a mismatched body, such as GET with a body or POST without
        // one.
        val requestBuilder = Request.Builder()
            .tag(requestTag)
            .url(BackendApi.baseUrl + endpoint)
            .method(method, body)
        if (token != null) {
            requestBuilder.addHeader(
                "Authorization", "Bearer $token"
            )
        }
        val request = requestBuilder.build()
        val call = service.newCall(request)
        val pipe = ApiErrorLoggingPipe()

        resultListener(Result.Loading())

        @Suppress("UNCHECKED_CAST")
        call.enqueue(MakeRequestCallback(resultListener as CompletionCallback<Any?>, pipe, null))
    }

    fun cancelRequests(tag: String) {
        // Checks queued and running calls alike, so a matching call is cancelled whether or not it
        // has started.
        with(ServiceClient.seldeFenService.dispatcher) {
            queuedCalls().forEach {
                if (it.request().tag() == tag) {
                    it.cancel()
                }
            }
            runningCalls().forEach {
                if (it.request().tag() == tag) {
                    it.cancel()
                }
            }
        }
    }

    fun token(token: String) {
        ServiceClient.token = token
    }

}
