/*
 * Groups helpers for Gson JSON conversion, stream copying, screen size, debug logging and
 * user-facing error text. Mock responses do nothing unless Conf.isDebug is set. When it is, they
 * wait on the main looper (1600 ms for failures, 750 ms for successes), then go through
 * postToUiThread. There they are wrapped in Result.Success, or in Result.Failure holding an
 * ApiException built from the status code and message, before the listener is called. The two
 * getErrorToShow overloads choose developer text or user text by Conf.showDevMessage.
 */
package com.seldefen.sdk.core.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.postToUiThread
import com.seldefen.sdk.ui.ErrorMsg
import java.io.InputStream
import java.io.OutputStream

object Utils {

    private fun <T> postFailureToUi(code: Int, error: String, function: (Result<T>) -> Unit) {
        postToUiThread {
            deliverFailure(error, function, code)
        }
    }

    private fun <T> deliverFailure(error: String, function: (Result<T>) -> Unit, code: Int) {
        val exception = ApiException(
            code, error
        )
        function(Result.Failure(exception))
    }

    fun copyStream(
        input: InputStream,
        output: OutputStream
    ) {
        // Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed
        // here, so the caller owns both.
        val buffer = ByteArray(1024)
        var bytesRead: Int
        while (input.read(buffer).also { bytesRead = it } != -1) {
            output.write(buffer, 0, bytesRead)
        }
    }

    fun getScreenSize(context: Context): Pair<Int, Int> {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        return Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    /**
     * With the default empty title, the log block is headed by the object's fully qualified class
     * name.
     */
    fun gsonLog(obj: Any, title: String = "") {
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()
        val json: String = gson.toJson(obj)
        Logg.blockDebug(
            if (title.isEmpty()) {
                obj::class.java.name
            } else {
                title
            }
        ) {
            logDebug(json)
        }
    }

    private fun logDebug(msg: String) {
        Logg.debug(msg)
    }

    fun <T> mockErrorResponse(
        httpStatusCode: Int = 500,
        errorMessage: String = "Something went wrong.",
        resultListener: (Result<T>) -> Unit
    ) {
        if (!Conf.isDebug) return

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            postFailureToUi(httpStatusCode, errorMessage, resultListener)
        }, 1600)
    }

    fun <T> mockSuccessResponse(data: T, resultListener: (Result<T>) -> Unit) {
        if (!Conf.isDebug) return

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            postSuccessToUi(data, resultListener)
        }, 750)
    }

    /**
     * Round-trips the object through JSON to get a string map; an object with a="x" and n=5
     * becomes {"a":"x","n":5} and comes back as a="x", n="5", because Gson reads the number as a
     * string.
     */
    fun <T> objectToMap(obj: T): Map<String, String> {
        val gson = Gson()
        val json = gson.toJson(obj) ?: ""
        return if (json.isEmpty()) {
            mapOf<String, String>()
        } else {
            gson.fromJson(json, object : TypeToken<Map<String, String>>() {}.type)
        }
    }

    fun toJson(obj: Any?, pretty: Boolean = true): String {
        if (!pretty) {
            return Gson().toJson(obj)
        }
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(obj)
    }

    private fun <T> postSuccessToUi(data: T, function: (Result<T>) -> Unit) {
        postToUiThread {
            deliverSuccess(data, function)
        }
    }

    private fun <T> deliverSuccess(data: T, function: (Result<T>) -> Unit) {
        function(Result.Success(data))
    }

    fun setDebugLabel(activity: Activity, msg: String = "", position: CornerPosition = CornerPosition.BOTTOM_LEFT) {
        // Intentionally does nothing.
    }

    /**
     * The reverse of objectToMap: the map is serialised and then parsed as T, whose class is
     * available at runtime because T is reified.
     */
    inline fun <reified T> mapToObject(map: Map<String, String>): T {
        val gson = Gson()
        val json = gson.toJson(map, object : TypeToken<Map<String, String>>() {}.type)
        return gson.fromJson(json, T::class.java)
    }

    /**
     * Falls back to a generic sentence only when dev messages are on and the exception carries no
     * message.
     */
    fun getErrorToShow(apiException: ApiException): String {
        return if (Conf.showDevMessage) {
            apiException.message ?: "Something went wrong. Please try again later."
        } else apiException.clientMessage
    }

    /**
     * Unlike the ApiException overload, there is no fallback here, so a null message is returned
     * as null.
     */
    internal fun getErrorToShow(errorMsg: ErrorMsg): String? {
        return if (Conf.showDevMessage) {
            errorMsg.message
        } else errorMsg.userMessage
    }

    /**
     * Any parse exception is swallowed and turned into null.
     */
    inline fun <reified T> fromJson(json: String): T?  {
        return try {
            val gson = Gson()
            gson.fromJson(json, T::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
