package com.seldefen.sdk.core.networking

import android.content.Context
import com.google.gson.Gson
import com.seldefen.sdk.core.ClientSession
import com.seldefen.sdk.core.Conf
import com.seldefen.sdk.data.models.CreateFlowRequestBody
import com.seldefen.sdk.data.models.FlowRequest
import com.seldefen.sdk.data.models.InitializeData
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.WorkflowResponse
import com.seldefen.sdk.data.models.WorkflowVerificationRequestBody
import com.seldefen.sdk.data.models.networking.EnrolRequestData
import com.seldefen.sdk.data.models.networking.EnrolResponseData
import com.seldefen.sdk.data.models.networking.InitializeResponse
import com.seldefen.sdk.data.models.networking.SessionTokenRequestData
import com.seldefen.sdk.data.models.networking.SessionTokenResponse
import com.seldefen.sdk.data.models.networking.StateResponse
import com.seldefen.sdk.data.models.verifind4d.TrackingEndpointRequest
import com.seldefen.sdk.data.models.verifind4d.TrackingEndpointResponse
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.seldefen.sdk.data.models.verifind.CompareCordResponse
import com.seldefen.sdk.data.models.verifind.CoordinateRequest
import com.seldefen.sdk.data.models.verifind.PhotoResponse
import com.seldefen.sdk.data.models.verifind.UpdateCordResponse
import com.seldefen.sdk.data.models.verifind.VerifindRequest
import com.seldefen.sdk.data.models.verifind.VerifindResponse
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The main API (base Conf.seldeFenBaseUrl). Every call sends Loading(true) to its callback at
 * once, then, on the UI thread, Loading(false) and the Success (parsed into the response class) or
 * the Failure. The bearer token is the session's token at the time of the call.
 */
@Suppress("UNCHECKED_CAST")
class SeldeFenRepo(context: Context) {

    val appContext: Context = context.applicationContext ?: context

    /**
     * The shared client, carrying the session's current token.
     */
    fun accessGetService(): OkHttpClient {
        RestClient.token(ClientSession(appContext).token)
        return RestClient.service
    }

    fun initialize(data: InitializeData, cb: (Result<InitializeResponse>) -> Unit) {
        enqueue(jsonRequest("POST", "/api/v1/sdk/initialize", data), cb) {
            SeldeFenRepoPostCallback(cb as (Result<Any?>) -> Unit, pipe(), appContext, InitializeResponse::class.java)
        }
    }

    fun postFetchVendorSessionToken(userAgent: String, cb: (Result<SessionTokenResponse>) -> Unit) {
        enqueue(jsonRequest("POST", "/api/v1/sdk/vendor/session-token", SessionTokenRequestData(userAgent)), cb) {
            SeldeFenRepoPostCallback(cb as (Result<Any?>) -> Unit, pipe(), appContext, SessionTokenResponse::class.java)
        }
    }

    /**
     * The enrolment, multipart: its JSON as the part "enrolment", and each image field's picture
     * (a JPEG file) as a file part under its field code.
     */
    fun submitVerificationPost(data: EnrolRequestData, files: Map<String, File> = emptyMap(), cb: (Result<EnrolResponseData>) -> Unit) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("enrolment", Gson().toJson(data))
        files.forEach { (code, file) -> body.addFormDataPart(code, file.name, file.asRequestBody("image/jpeg".toMediaTypeOrNull())) }
        enqueue(createPostRequest("${Conf.seldeFenBaseUrl}/api/v1/sdk/verifications", body.build(), null), cb) {
            SubmitVerificationMultipartCallback(cb as (Result<*>) -> Unit, pipe(), appContext)
        }
    }

    fun submitVerificationUpdate(data: EnrolRequestData, cb: (Result<EnrolResponseData>) -> Unit) {
        enqueue(jsonRequest("PUT", "/api/v1/sdk/verifications", data), cb) {
            SubmitVerificationUpdateCallback(cb as (Result<*>) -> Unit, pipe(), appContext)
        }
    }

    /** Starts a run of the workflow: a flow request with its ordered steps. */
    fun createFlowRequest(body: CreateFlowRequestBody, cb: (Result<FlowRequest>) -> Unit) {
        enqueue(jsonRequest("POST", "/api/v1/sdk/flow-requests", body), cb) {
            SeldeFenRepoPostCallback(cb as (Result<Any?>) -> Unit, pipe(), appContext, FlowRequest::class.java)
        }
    }

    /** Submits one step of a flow request (body.verificationId); the response carries the next step. */
    fun submitWorkflowStep(body: WorkflowVerificationRequestBody, cb: (Result<WorkflowResponse>) -> Unit) {
        enqueue(jsonRequest("POST", "/api/v1/sdk/workflows/verifications", body), cb) {
            SeldeFenRepoPostCallback(cb as (Result<Any?>) -> Unit, pipe(), appContext, WorkflowResponse::class.java)
        }
    }

    /**
     * Verifind: the address to verify, answered with the request id and the address's location.
     * auth is the "Bearer <token>" header.
     */
    fun createVerifindRequest(auth: String, data: VerifindRequest, cb: (Result<VerifindResponse>) -> Unit) {
        enqueue(verifindRequest(auth, jsonRequest("POST", "/api/v1/sdk/verifind", data)), cb) {
            SeldeFenRepoPostCallback(cb as (Result<Any?>) -> Unit, pipe(), appContext, VerifindResponse::class.java)
        }
    }

    /** Moves the address's location to the pin the user placed. */
    fun updateVerifindCoordinates(auth: String, requestId: Long, data: CoordinateRequest, cb: (Result<UpdateCordResponse>) -> Unit) {
        enqueue(verifindRequest(auth, jsonRequest("PUT", "/api/v1/sdk/verifind/$requestId/coordinates", data)), cb) {
            SeldeFenRepoPostCallback(cb as (Result<Any?>) -> Unit, pipe(), appContext, UpdateCordResponse::class.java)
        }
    }

    /** Whether the device position lies within the organisation's pin radius of the address. */
    fun compareVerifindCoordinates(auth: String, requestId: Long, data: CoordinateRequest, cb: (Result<CompareCordResponse>) -> Unit) {
        enqueue(verifindRequest(auth, jsonRequest("POST", "/api/v1/sdk/verifind/$requestId/compare", data)), cb) {
            SeldeFenRepoPostCallback(cb as (Result<Any?>) -> Unit, pipe(), appContext, CompareCordResponse::class.java)
        }
    }

    /**
     * The selfie, building and environment photos (JPEG files) of the request, as one multipart
     * upload with the request id.
     */
    fun uploadVerifindPhotos(auth: String, requestId: Long, selfie: File, building: File, environment: File, cb: (Result<PhotoResponse>) -> Unit) {
        val jpeg = "image/jpeg".toMediaTypeOrNull()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("requestId", requestId.toString())
            .addFormDataPart("selfie", selfie.name, selfie.asRequestBody(jpeg))
            .addFormDataPart("building", building.name, building.asRequestBody(jpeg))
            .addFormDataPart("environment", environment.name, environment.asRequestBody(jpeg))
            .build()
        val request = createPostRequest("${Conf.seldeFenBaseUrl}/api/v1/sdk/verifind/$requestId/photos", body, null)
        enqueue(verifindRequest(auth, request), cb) {
            SeldeFenRepoPostCallback(cb as (Result<Any?>) -> Unit, pipe(), appContext, PhotoResponse::class.java)
        }
    }

    private fun verifindRequest(auth: String, request: Request): Request =
        request.newBuilder().header("Authorization", auth).build()

    internal fun sendTrackingRequest(request: TrackingEndpointRequest, cb: (Result<TrackingEndpointResponse>) -> Unit) {
        enqueue(jsonRequest("POST", "/api/v1/sdk/verifind/tracking", request), cb) {
            SeldeFenRepoPostCallback(cb as (Result<Any?>) -> Unit, pipe(), appContext, TrackingEndpointResponse::class.java)
        }
    }

    /**
     * DevMode: answered here, without a server call, from the seconds left in the stored tracking
     * session (the caller's session manager gives them), as the tracking endpoint would.
     */
    internal fun mockSendTrackingRequest(request: TrackingEndpointRequest, remaining: Long, cb: (Result<TrackingEndpointResponse>) -> Unit) {
        cb(Result.Loading())
        val response = TrackingEndpointResponse(request.verifindId, remaining > 0, remaining)
        postToUiThread {
            cb(Result.Loading(false))
            cb(Result.Success(response))
        }
    }

    fun getCountryStatesAndLGAs(countryCode: String, cb: (Result<StateResponse>) -> Unit) {
        val request = createGetRequest("${Conf.seldeFenBaseUrl}/api/v1/sdk/countries/$countryCode/states", null)
        enqueue(request, cb) {
            EnqueueWithResultCallback(cb as (Result<*>) -> Unit, pipe(), appContext, StateResponse::class.java)
        }
    }

    fun getProduct(productCode: String, cb: (Result<Product>) -> Unit) {
        val request = createGetRequest("${Conf.seldeFenBaseUrl}/api/v1/sdk/products/$productCode", null)
        enqueue(request, cb) {
            EnqueueWithResultCallback(cb as (Result<*>) -> Unit, pipe(), appContext, Product::class.java)
        }
    }

    private fun pipe() = ApiErrorLoggingPipe(appContext)

    private fun jsonRequest(method: String, path: String, body: Any): Request {
        val requestBody = Gson().toJson(body).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return if (method == "POST") {
            createPostRequest("${Conf.seldeFenBaseUrl}$path", requestBody, null)
        } else {
            Request.Builder().url("${Conf.seldeFenBaseUrl}$path").method(method, requestBody).build()
        }
    }

    private fun <T> enqueue(request: Request, cb: (Result<T>) -> Unit, callback: () -> Callback) {
        val call = accessGetService().newCall(request)
        // Sent before enqueue, so Loading always reaches the callback before any outcome.
        cb(Result.Loading())
        call.enqueue(callback())
    }
}
