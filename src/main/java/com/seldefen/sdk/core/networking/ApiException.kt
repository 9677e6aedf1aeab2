/*
 * Represents a network failure as an IOException that carries a status code, a client-facing
 * message, an optional parsed ErrorResponse and a server-error flag. fromResponse hands the status
 * code and body to fromErrorFull, which parses the body with Gson, and fromException wraps another
 * exception. The init block runs after both constructors, so it fills in a blank client message
 * and flags codes 500 to 599 however the object is built.
 */
package com.seldefen.sdk.core.networking

import com.google.gson.Gson
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.data.models.networking.ErrorResponse

import java.io.IOException

import okhttp3.Response

/**
 * The clientMessage parameter only initializes the mutable clientMessage property below.
 */
class ApiException(val code: Int, message: String, clientMessage: String = "", override var cause: Throwable? = null) :
        IOException(message) {

    var responseObj: ErrorResponse? = null
    var requestInfo: RequestInfo? = null
    var clientMessage: String = clientMessage

    /**
     * JvmName renames the generated accessors so that they do not clash on the JVM with
     * isServerError() and setServerError() declared below.
     */
    @get:JvmName("isServerErrorFlag") @set:JvmName("setServerErrorFlag")
    var isServerError: Boolean = false
    val isNotServerError: Boolean
        get() = !isServerError

    /**
     * The same flag under the names the callers use: serverError = x, setServerError(x) and
     * isServerError().
     */
    @get:JvmName("getServerErrorAlias") @set:JvmName("setServerErrorAlias")
    var serverError: Boolean
        get() = isServerError
        set(value) { isServerError = value }

    fun isServerError(): Boolean = isServerError

    fun setServerError(value: Boolean) { isServerError = value }

    /**
     * Named-argument form: errorMessage is the message, error or actualMessage the client message.
     * The parameter order differs from the primary constructor so positional calls stay
     * unambiguous.
     */
    constructor(errorMessage: String, code: Int, error: String = "", actualMessage: String = error) :
            this(code, errorMessage, actualMessage)

    init {
        // A blank or whitespace-only client message falls back to the exception message, so "  "
        // becomes message.
        if (clientMessage.trim().isEmpty()) this.clientMessage = message
        // Codes 500 through 599 set the flag, while 499 and 600 do not.
        if (code in 500 until 600) isServerError = true
    }

    companion object {

        fun logResponseMessage(response: ErrorResponse?) {
            Logg.debug("message: ${response?.message}")
        }

        /**
         * The code defaults to 0, so the flag stays unset; the cause is e.cause rather than e, and
         * e's stack trace is copied over.
         */
        fun fromException(e: Exception, code: Int = 0) =
                ApiException(code, e.message ?: "Unknown error", "", e.cause)
                        .also { it.stackTrace = e.stackTrace }

        fun fromResponse(response: Response, jsonData: String?): ApiException =
                fromErrorFull(response.code, jsonData)

        fun fromErrorFull(code: Int, jsonData: String?): ApiException {
            // A null or unparsable body leaves errorResponse null, and any exception thrown while
            // logging is swallowed.
            var errorResponse: ErrorResponse? = null
            if (jsonData == null) {
                try {
                    Logg.errorDebug("Null jsonResponse of ${ErrorResponse::class.java.name} cannot be deserialized")
                } catch (_e: Exception) {}
            } else {
                try {
                    errorResponse = Gson().fromJson(jsonData, ErrorResponse::class.java)
                } catch (e1: Exception) {
                    try {
                        Logg.errorDebug("Error Deserializing ${ErrorResponse::class.java.name}", e1)
                    } catch (_e: Exception) {}
                }
            }
            return try {
                // The response's message becomes the client message and devMessage becomes the
                // exception message, each falling back in turn.
                val clientMessage =
                        errorResponse?.message ?: "Something went wrong. Please try again later. [UNKN]"
                val message = errorResponse?.devMessage ?: clientMessage
                ApiException(code, message, clientMessage).also {
                    it.responseObj = errorResponse
                    if (code in 500 until 600) {
                        it.isServerError = true
                        Logg.block("server-error:$code") { logResponseMessage(errorResponse) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logg.error(e.message, e)
                // Reached only if building the exception above throws; this result keeps the code
                // but has no responseObj.
                ApiException(code, "(EXC) Something went wrong. Please try again later.")
            }
        }
    }
}
