/*
 * Builds one shared OkHttpClient lazily, with 300-second connect, read and write timeouts. Every
 * request passes an interceptor that adds a JSON content type and a bearer Authorization header
 * from token, read at send time, so token must be set before authenticated calls. Debug builds
 * also log full bodies through Logg.
 */
package com.seldefen.sdk.core.networking

import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.logging.Logg
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

object ServiceClient {

    /**
     * Kotlin's lazy is synchronized by default, so the client is built once on first access, and
     * Conf.isDebug is read only at that moment.
     */
    private val seldeFenServiceLazy: Lazy<OkHttpClient> = lazy {
        createDefaultClient()
    }

    val seldeFenService: OkHttpClient get() = seldeFenServiceLazy.value

    private fun createAuthInterceptor(): Interceptor {
        return Interceptor { chain -> intercept(chain) }
    }

    var token:String = ""

    private fun buildClient(
        interceptor: Interceptor? = null,
        authenticator: Authenticator? = null
    ): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(300, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS).apply {
                // Application interceptors run in the order they are added, so the logging
                // interceptor below sees the headers this one adds.
                interceptor?.let { interceptor -> addInterceptor(interceptor) }
                authenticator?.let { authenticator -> authenticator(authenticator) }
                if (Conf.isDebug) {
                    addInterceptor(HttpLoggingInterceptor { message -> logDebug(message) }.apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    })
                }
            }
            .build()
    }

    private fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request().newBuilder().apply {
            addHeader("Content-Type", "application/json")
            // Removing first leaves exactly one Authorization header even if the caller already
            // set one.
            removeHeader("Authorization")
            addHeader("Authorization", "Bearer $token")
            // This User-Agent is added only for hosts containing "melvenex-be" or outside
            // production.
            if (chain.request().url.host.contains("melvenex-be") || !Conf.isProductionEnvironment) {
                addHeader("User-Agent", "seldefen-sdk-3F60KAzICs")
            }
        }.build()

        return chain.proceed(request)
    }

    private fun logDebug(message: String) {
        Logg.debug(message)
    }

    private fun createDefaultClient(): OkHttpClient {
        return buildClient(interceptor = createAuthInterceptor())
    }
}
