package com.seldefen.sdk.core.networking

import okhttp3.Call
import okhttp3.Request
import okio.Buffer

/**
 * What an API-error log needs to know about the failed request: method, URL, body text and tag.
 * A body that cannot be read is left null.
 */
class RequestInfo(request: Request) {
    val method: String? = request.method
    val url: String? = request.url.toString()
    val body: String? = try {
        request.body?.let { requestBody -> Buffer().also { requestBody.writeTo(it) }.readUtf8() }
    } catch (e: Exception) {
        null
    }
    val tag: String? = request.tag()?.toString()

    companion object {
        @JvmStatic
        fun fromCall(call: Call): RequestInfo = RequestInfo(call.request())
    }
}
