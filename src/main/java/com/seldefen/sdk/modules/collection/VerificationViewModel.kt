/*
 * Connects the SDK's network layer to the UI. Each action method starts a request and republishes
 * its progress and outcome as TaskResult values in a LiveData that screens observe. Product
 * lookups, enrolment posts and enrolment updates go through SeldeFenRepo callbacks, which are
 * mapped to Loading, Success or Fail. Failures become an ErrorMsg shown as a toast for server
 * errors and as an alert otherwise. Field options are fetched here directly with OkHttp and parsed
 * with Gson; transport errors, HTTP error codes and a 401 exit are turned into the same TaskResult
 * shape. Only this class writes the private mutable streams, and the optional dependencies map a
 * caller passes comes back unchanged in Success and Fail results of the enrolment and options
 * flows.
 */
package com.seldefen.sdk.modules.collection

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.networking.ApiErrorLoggingPipe
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.SeldeFenRepo
import com.seldefen.sdk.core.networking.RequestInfo
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.exitSdk
import com.seldefen.sdk.core.networking.makeCancellation
import com.seldefen.sdk.core.networking.postToUiThread
import com.seldefen.sdk.core.util.Utils
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.networking.EnrolRequestData
import com.seldefen.sdk.data.models.networking.EnrolResponseData
import com.seldefen.sdk.data.models.networking.ErrorResponse
import com.seldefen.sdk.data.models.networking.Options
import com.seldefen.sdk.ui.ErrorMsg
import com.seldefen.sdk.ui.MessageBehaviour
import com.seldefen.sdk.ui.TaskResult
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.UUID
import java.util.regex.Pattern

/**
 * Holds one result stream per kind of request. Observers read the public LiveData views, which
 * expose the nullable mutable streams under non-null types.
 */
internal class VerificationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Built from the application context rather than a screen's. Its appContext and GET service
     * are also used by actionFetchOptionsFromUrl.
     */
    val repo = SeldeFenRepo(application.applicationContext)

    // Like fieldOptionsLD below: a successful response can carry null data.
    private val mutablePostLiveData = MutableLiveData<TaskResult<EnrolResponseData?>>()
    /**
     * The cast changes no object and is not checked at runtime, because generic types are erased.
     * It only lets observers use the non-null type.
     */
    @Suppress("UNCHECKED_CAST")
    val postLiveData: LiveData<TaskResult<EnrolResponseData>>
        get() = mutablePostLiveData as LiveData<TaskResult<EnrolResponseData>>

    /**
     * Receives the outcomes of actionUpdateEnrolmentRequest, kept apart from post outcomes so an
     * observer can tell a create from an update.
     */
    private val mutableUpdatePostLiveData = MutableLiveData<TaskResult<EnrolResponseData?>>()
    /**
     * Same erased cast as postLiveData, so a Success read from here may still hold null data.
     */
    @Suppress("UNCHECKED_CAST")
    val updatePostLiveData: LiveData<TaskResult<EnrolResponseData>>
        get() = mutableUpdatePostLiveData as LiveData<TaskResult<EnrolResponseData>>

    /**
     * Written only by actionFetchProduct. Unlike the enrolment streams, its Fail values carry no
     * dependencies map.
     */
    private val mutableProductData = MutableLiveData<TaskResult<Product?>>()
    /** The product (with its fields) fetched by actionFetchProduct. Success data can be null. */
    @Suppress("UNCHECKED_CAST")
    val productDataLD: LiveData<TaskResult<Product>>
        get() = mutableProductData as LiveData<TaskResult<Product>>

    /**
     * Written by actionFetchOptionsFromUrl: once directly from the caller's thread when a fetch
     * starts, then from OkHttp callbacks through postToUiThread.
     */
    private val mutableFieldOptions = MutableLiveData<TaskResult<Options?>>()
    /**
     * Success here holds null when the body was empty or failed to parse, because parsing errors
     * are only logged.
     */
    @Suppress("UNCHECKED_CAST")
    val fieldOptionsLD: LiveData<TaskResult<Options>>
    get() = mutableFieldOptions as LiveData<TaskResult<Options>>

    /**
     * Maps each repository callback onto productDataLD. A failure message falls back to fixed text
     * when the exception has none, and server errors show as a toast while all other errors raise
     * an alert. For example, an exception with isServerError true and a null message is published
     * as Fail with the fallback text and TOAST.
     */
    fun actionFetchProduct(productCode: String) {
        repo.getProduct(productCode) {
            when (it) {
                is Result.Loading -> mutableProductData.value = TaskResult.Loading(it.isLoading)
                is Result.Success -> mutableProductData.value = TaskResult.Success(it.data)
                is Result.Failure -> mutableProductData.value = TaskResult.Fail(ErrorMsg(
                    it.exception.message ?: "Error occurred", Utils.getErrorToShow(it.exception), null,
                    (if (it.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                ))
            }
        }
    }

    fun actionSendSubmitVerificationRequest() {

    }

    /**
     * Sends the enrolment with the files map, which is empty by default. The dependencies map is
     * not sent: the callback captures it and hands it back with the outcome, so the observer can
     * match the result to the caller's context.
     */
    fun actionSendPostEnrolmentRequest(data: EnrolRequestData, dependencies: HashMap<String, Any>? = null, files: Map<String, File> = emptyMap()) {
        repo.submitVerificationPost(data, files, { handlePostResult(dependencies, it) })
    }

    /**
     * Works like the post action but sends no files, and its outcomes go to updatePostLiveData.
     */
    fun actionUpdateEnrolmentRequest(data: EnrolRequestData, dependencies: HashMap<String, Any>? = null) {
        repo.submitVerificationUpdate(data, { handleUpdateResult(dependencies, it) })
    }

    /**
     * Translates one repository Result into postLiveData. Loading states carry no dependencies
     * while Success and Fail do, so an observer must read the map from the final state, not from a
     * loading one.
     */
    private fun handlePostResult(dependencies: HashMap<String, Any>?, result: Result<EnrolResponseData>) {
        when (result) {
            is Result.Loading -> {
                mutablePostLiveData.value =  TaskResult.Loading(result.isLoading)
            }
            is Result.Success -> {
                mutablePostLiveData.value =  TaskResult.Success(result.data, dependencies)
            }
            is Result.Failure -> {
                // The fallback text is used only when the exception message is null.
                // getErrorToShow derives the second text from the same exception.
                val msg = ErrorMsg(
                    result.exception.message?: "Error occurred", Utils.getErrorToShow(result.exception), null,
                    (if (result.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                )
                mutablePostLiveData.value = TaskResult.Fail(msg, dependencies)
            }
        }
    }

    /**
     * Mirrors handlePostResult step for step but writes to the update stream. A change to the
     * error mapping in one leaves the other as it was unless both are edited.
     */
    private fun handleUpdateResult(dependencies: HashMap<String, Any>?, result: Result<EnrolResponseData>) {
        when (result) {
            is Result.Loading -> {
                mutableUpdatePostLiveData.value =  TaskResult.Loading(result.isLoading)
            }
            is Result.Success -> {
                mutableUpdatePostLiveData.value =  TaskResult.Success(result.data, dependencies)
            }
            is Result.Failure -> {
                // Same TOAST or ALERT choice as the post path: server errors toast, all other
                // errors alert.
                val msg = ErrorMsg(
                    result.exception.message?: "Error occurred", Utils.getErrorToShow(result.exception), null,
                    (if (result.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                )
                mutableUpdatePostLiveData.value = TaskResult.Fail(msg, dependencies)
            }
        }
    }

    /**
     * Fetches options from a path relative to the configured base URL and publishes Loading, then
     * Success or Fail, to fieldOptionsLD. The first Loading is set synchronously with
     * LiveData.setValue, so the method must be called from the main thread. Every later state is
     * posted from OkHttp's background callback thread through postToUiThread.
     */
    @Suppress("UNCHECKED_CAST", "USELESS_CAST")
    fun actionFetchOptionsFromUrl(url: String,
                                  dependencies: HashMap<String,Any>? = null) {
        // Taken from the repository so this fetch uses its client; newCall below creates a fresh
        // Call for each fetch.
        val service = repo.accessGetService()
        // The path is appended to the base URL with no separator, so url must supply any slash the
        // base lacks. Each request gets a new random tag.
        val apiRequest: Request = Request.Builder()
            .tag(UUID.randomUUID().toString())
            .url("${Conf.seldeFenBaseUrl}$url")
            .method("GET", null)
            .build()

        val call: Call = service.newCall(apiRequest)

        // One pipe per fetch, shared by every failure path below. Each Fail is published inside
        // pipe.wrap together with the exception it reports.
        val pipe = ApiErrorLoggingPipe(repo.appContext)

        (Result.Loading() as Result<Options?>).let { result ->
            when(result) {
                is Result.Loading -> mutableFieldOptions.value = TaskResult.Loading(result.isLoading)
                is Result.Failure -> {
                    val msg = ErrorMsg(
                        result.exception.message?: "", Utils.getErrorToShow(result.exception), null,
                        (if (result.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                    )
                    mutableFieldOptions.value = TaskResult.Fail(msg, dependencies)
                }
                else -> Unit
            }
        }

        // enqueue returns at once. Exactly one of onFailure or onResponse runs later on an OkHttp
        // worker thread, which is why each state change below goes through postToUiThread.
        call.enqueue(object : Callback {
            // Reached when no HTTP response arrived, for example a DNS, connect or read failure.
            // The observer sees Loading(false) and then a Fail.
            override fun onFailure(call: Call, e: IOException) {
                // Captured before posting, so the exception reported below carries details of this
                // call.
                val requestInfo = RequestInfo.fromCall(call)

                postToUiThread {

                    (Result.Loading(false) as Result<Options?>).let { result ->
                        when(result) {
                            is Result.Loading -> mutableFieldOptions.value = TaskResult.Loading(result.isLoading)
                            is Result.Failure -> {
                                val msg = ErrorMsg(
                                    result.exception.message?: "", Utils.getErrorToShow(result.exception), null,
                                    (if (result.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                                )
                                mutableFieldOptions.value = TaskResult.Fail(msg, dependencies)
                            }
                            else -> Unit
                        }
                    }

                    // Maps the transport error to an ApiException with its own code and user text:
                    // an unresolvable host gets 4044, a failed connect 5041 and a socket timeout
                    // 5042. For example, a SocketTimeoutException with message "timeout" becomes
                    // ApiException(5042, "timeout", ...) and is logged before being reported.
                    @Suppress("NAME_SHADOWING")
                    val e: ApiException = when (e) {
                        is UnknownHostException -> ApiException(
                            4044,
                            "A service address could not be resolved. Please check your connection OR try again later."
                        ).also {
                            Logg.log("(HOST404) A service address could not be resolved. Please check your connection OR try again later.")
                        }
                        is ConnectException -> ApiException(
                            5041,
                            e.message ?: "(connect timeout) Unknown error",
                            "Connect Timeout. Please check your connection or try again later."
                        ).also {
                            Logg.log("(ConnectException)")
                            Logg.errorDebug(e.message, e)
                        }
                        is SocketTimeoutException -> ApiException(
                            5042,
                            e.message ?: "(socket timeout) Unknown error",
                            "Socket Timeout. Please check your connection or try again later."
                        ).also {
                            Logg.log("(SocketTimeout)")
                            Logg.errorDebug(e.message, e)
                        }
                        else -> {
                            // Any other IOException is tried as an ApiException. When it is not
                            // one, the cast throws and the catch wraps the original error instead.
                            try {
                                e as ApiException
                            } catch (ex: Exception) {
                                // any other exception is wrapped and reported as a server error
                                ApiException.fromException(e).also {
                                    // Marking it a server error makes the Fail below show as a
                                    // TOAST rather than an ALERT.
                                    it.isServerError = true
                                }
                            }
                        }
                    }.also { exception ->
                        exception.requestInfo = requestInfo
                    }

                    // Only the Failure branch applies here. Its ErrorMsg falls back to empty text,
                    // unlike the fixed fallback used by the repository flows.
                    pipe.wrap(e) {
                        (Result.Failure(e) as Result<Options?>).let { result ->
                            when(result) {
                                is Result.Loading -> mutableFieldOptions.value = TaskResult.Loading(result.isLoading)
                                is Result.Failure -> {
                                    val msg = ErrorMsg(
                                        result.exception.message?: "", Utils.getErrorToShow(result.exception), null,
                                        (if (result.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                                    )
                                    mutableFieldOptions.value = TaskResult.Fail(msg, dependencies)
                                }
                                else -> Unit
                            }
                        }
                    }
                    // Runs inside the posted block after the Fail has been set, so it runs on the
                    // UI thread.
                    call.makeCancellation()
                }
            }

            // Every HTTP response arrives here, including 4xx and 5xx. The outcome is one of four:
            // a parsed success, a 401 exit, a Fail for the error code, or a Fail for a thrown
            // exception. The finally block runs after each of them.
            override fun onResponse(call: Call, response: Response) {
                val requestInfo = RequestInfo.fromCall(call)

                try {
                    // Declared outside the inner try so the body, read once, can be reused for
                    // error parsing. ResponseBody.string() consumes and closes the body, so it
                    // cannot be read a second time.
                    var jsonResponse: String? = null

                    // Stays null on an empty body or a Gson error, and null is still published as
                    // Success.
                    var parsedResult: Options? = null

                    // exceptions raised here are rethrown to the outer handler below
                    run {
                        try {
                            jsonResponse = response.body?.string()

                            // isSuccessful covers codes 200 to 299; any other code takes the error
                            // branch.
                            if (response.isSuccessful) {
                                if (jsonResponse == null) run {
                                    Logg.errorDebug("Null jsonResponse of " + Options::class.java.name + " cannot be deserialized")
                                } else {
                                    try {
                                        // A parse failure is only logged, so a malformed body
                                        // still ends as Success with null data.
                                        parsedResult = Gson().fromJson(jsonResponse, Options::class.java)
                                    } catch (ex: Exception) {
                                        Logg.errorDebug("Error Deserializing " + Options::class.java.name, ex)
                                    }
                                }
                            } else {
                                // Ends the loading state before deciding how to report the error
                                // code. Both the 401 path and the other error paths post this
                                // first.
                                postToUiThread {
                                    (Result.Loading(false) as Result<Options?>).let { result ->
                                        when(result) {
                                            is Result.Loading -> mutableFieldOptions.value = TaskResult.Loading(result.isLoading)
                                            is Result.Failure -> {
                                                val msg = ErrorMsg(
                                                    result.exception.message?: "", Utils.getErrorToShow(result.exception), null,
                                                    (if (result.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                                                )
                                                mutableFieldOptions.value = TaskResult.Fail(msg, dependencies)
                                            }
                                            else -> Unit
                                        }
                                    }
                                }

                                // A 401 publishes no Fail. The server's message, or "Unauthorized"
                                // when the body is missing or cannot be parsed, is passed to
                                // exitSdk instead.
                                if (response.code == 401) {
                                    val parsedResponse: ErrorResponse? = if (jsonResponse == null)   {
                                        Logg.errorDebug("Null jsonResponse of " + ErrorResponse::class.java.name + " cannot be deserialized")
                                        null
                                    } else {
                                        try {
                                            Gson().fromJson(jsonResponse, ErrorResponse::class.java)
                                        } catch (ex: Exception) {
                                            Logg.errorDebug("Error Deserializing " + ErrorResponse::class.java.name, ex)
                                            null
                                        }
                                    }
                                    val msg = parsedResponse?.message ?: "Unauthorized"
                                    exitSdk(repo.appContext, msg)
                                    // run is inline, so this return leaves onResponse itself and
                                    // skips the Success path. The finally block still runs.
                                    return
                                } else {
                                    // build an ApiException for 4xx and 5xx responses
                                    val apiException: ApiException
                                    try {
                                        // If fromResponse throws, the catch below reports the
                                        // thrown error in place of the HTTP error.
                                        apiException = ApiException.fromResponse(response, jsonResponse)
                                        // show a 404 error message being careful not to alter 404 messages from the API
                                        val pathNotFoundPattern = Pattern.compile("^\\s*" + "cannot (get|post|put|delete) /?", Pattern.CASE_INSENSITIVE)
                                        // A 404 whose message starts, after optional spaces and in
                                        // any letter case, with text such as "Cannot GET /options"
                                        // is replaced by a generic 404 message. A 404 with any
                                        // other message, such as "Option list not found", keeps
                                        // it. Only the four listed verbs match.
                                        val finalApiException = if (apiException.code == 404 && pathNotFoundPattern.matcher(apiException.message!!).find()) {
                                            ApiException(404, "(404) Something went wrong.").also {
                                                Logg.log("(PATH404) Something went wrong. Please contact Acme support")
                                            }
                                        } else {
                                            apiException
                                        }
                                        // requestInfo is attached to whichever exception is
                                        // reported, including the generic one.
                                        finalApiException.requestInfo = requestInfo
                                        // The Fail is posted to the UI thread from inside
                                        // pipe.wrap.
                                        pipe.wrap(finalApiException) {
                                            postToUiThread {
                                                (Result.Failure(finalApiException) as Result<Options?>).let { result ->
                                                    when(result) {
                                                        is Result.Loading -> mutableFieldOptions.value = TaskResult.Loading(result.isLoading)
                                                        is Result.Failure -> {
                                                            val msg = ErrorMsg(
                                                                result.exception.message?: "", Utils.getErrorToShow(result.exception), null,
                                                                (if (result.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                                                            )
                                                            mutableFieldOptions.value = TaskResult.Fail(msg, dependencies)
                                                        }
                                                        else -> Unit
                                                    }
                                                }
                                            }
                                        }
                                    } catch (ex: Exception) {
                                        // Errors thrown while building or reporting the HTTP error
                                        // end up here. An ApiException is reported as it is;
                                        // anything else is wrapped and flagged as a server error,
                                        // which makes it show as a TOAST.
                                        ex.printStackTrace()
                                        Logg.error(ex.message, ex)
                                        val caughtException = ex as? ApiException ?: ApiException.fromException(ex).apply { serverError = true }
                                        caughtException.requestInfo = requestInfo
                                        pipe.wrap(caughtException) {
                                            postToUiThread {
                                                (Result.Failure(caughtException) as Result<Options?>).let { result ->
                                                    when(result) {
                                                        is Result.Loading -> mutableFieldOptions.value = TaskResult.Loading(result.isLoading)
                                                        is Result.Failure -> {
                                                            val msg = ErrorMsg(
                                                                result.exception.message?: "", Utils.getErrorToShow(result.exception), null,
                                                                (if (result.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                                                            )
                                                            mutableFieldOptions.value = TaskResult.Fail(msg, dependencies)
                                                        }
                                                        else -> Unit
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Leaves onResponse after an error code, so no Success is
                                    // published for it.
                                    return
                                }
                            }
                        }
                        catch (ex: Exception) {
                            return@run (ex)
                        }
                        // null means the success branch finished without error, so processing goes
                        // on to publish the result.
                        return@run (null)
                    }?.let { error ->
                        throw (error)
                    }

                    // Only the success branch gets this far, since every error path has returned
                    // or thrown.
                    Logg.debug("EnqueueWithResult:" + Options::class.java.name + " onResponse: " + parsedResult)

                    // The let runs even when parsedResult is null, so Success is always published
                    // on this path. Loading(false) and Success are set one after the other in a
                    // single posted block, so they are delivered in that order.
                    parsedResult.let { optionsResult ->
                        postToUiThread {
                            (Result.Loading(false) as Result<Options?>).let { result ->
                                when(result) {
                                    is Result.Loading -> mutableFieldOptions.value = TaskResult.Loading(result.isLoading)
                                    is Result.Failure -> {
                                        val msg = ErrorMsg(
                                            result.exception.message?: "", Utils.getErrorToShow(result.exception), null,
                                            (if (result.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                                        )
                                        mutableFieldOptions.value = TaskResult.Fail(msg, dependencies)
                                    }
                                    else -> Unit
                                }
                            }
                            (Result.Success(optionsResult) as Result<Options?>).let { result ->
                                when(result) {
                                    is Result.Loading -> mutableFieldOptions.value = TaskResult.Loading(result.isLoading)
                                    is Result.Success -> {
                                        mutableFieldOptions.value = TaskResult.Success(result.data, dependencies)
                                    }
                                    else -> Unit
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Reached by exceptions rethrown from the run block or thrown while posting
                    // the result. An ApiException keeps its own flags; any other exception is
                    // wrapped and marked as a server error.
                    Logg.debug("EnqueueWithResult:" + Options::class.java.name + " onResponse: " + e.localizedMessage)
                    val apiException = e as? ApiException ?: ApiException.fromException(e).apply { serverError = true }
                    apiException.requestInfo = requestInfo
                    pipe.wrap(apiException) {
                        postToUiThread {
                            (Result.Failure(apiException) as Result<Options?>).let { result ->
                                when(result) {
                                    is Result.Loading -> mutableFieldOptions.value = TaskResult.Loading(result.isLoading)
                                    is Result.Failure -> {
                                        val msg = ErrorMsg(
                                            result.exception.message?: "", Utils.getErrorToShow(result.exception), null,
                                            (if (result.exception.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT)
                                        )
                                        mutableFieldOptions.value = TaskResult.Fail(msg, dependencies)
                                    }
                                    else -> Unit
                                }
                            }
                        }
                    }
                }
                finally {
                    // Runs on every exit from onResponse, including the early returns of the 401
                    // and error paths. Unlike in onFailure, it runs on the OkHttp thread rather
                    // than inside a posted block.
                    call.makeCancellation()
                }
            }
        })
    }
}
