package com.seldefen.sdk.modules.verifind

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.seldefen.sdk.core.networking.ApiException
import com.seldefen.sdk.core.networking.Result
import com.seldefen.sdk.core.networking.SeldeFenRepo
import com.seldefen.sdk.core.util.Utils
import com.seldefen.sdk.data.models.verifind.CoordinateRequest
import com.seldefen.sdk.data.models.verifind.VerifindRequest
import com.seldefen.sdk.modules.verifind.utility.VerifindCallback
import com.seldefen.sdk.ui.ErrorMsg
import com.seldefen.sdk.ui.MessageBehaviour
import java.io.File

/**
 * The Verifind requests of the address screens. auth is the "Bearer <token>" header. Each result
 * reaches the callback on the UI thread: onSuccess with the parsed response, or onError with the
 * message to show (server errors as a toast, others as an alert).
 */
internal class VerifindViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = SeldeFenRepo(application)

    /** Creates the request for the form's address and applicant; onSuccess gets a VerifindResponse. */
    fun createVerifindRequest(auth: String, body: VerifindRequest, callback: VerifindCallback) {
        repo.createVerifindRequest(auth, body) { deliver(it, callback) }
    }

    /** Moves the address's location to the pin; onUpdated runs once the server has stored it. */
    fun updateCoordinates(auth: String, requestId: Long, body: CoordinateRequest, callback: VerifindCallback, onUpdated: () -> Unit) {
        repo.updateVerifindCoordinates(auth, requestId, body) {
            deliver(it, callback)
            if (it is Result.Success) onUpdated()
        }
    }

    /** Compares the device position with the address; onSuccess gets a CompareCordResponse. */
    fun compareCoordinates(auth: String, requestId: Long, body: CoordinateRequest, callback: VerifindCallback) {
        repo.compareVerifindCoordinates(auth, requestId, body) { deliver(it, callback) }
    }

    /** Uploads the three photos of the request; onSuccess gets a PhotoResponse. */
    fun submitPhotos(auth: String, requestId: Long, selfie: File, building: File, environment: File, callback: VerifindCallback) {
        repo.uploadVerifindPhotos(auth, requestId, selfie, building, environment) { deliver(it, callback) }
    }

    private fun deliver(result: Result<Any>, callback: VerifindCallback) {
        when (result) {
            is Result.Loading -> {}
            is Result.Success -> callback.onSuccess(result.data)
            is Result.Failure -> callback.onError(errorMsg(result.exception))
        }
    }

    private fun errorMsg(e: ApiException) = ErrorMsg(
        e.message ?: "Error occurred", Utils.getErrorToShow(e), null,
        if (e.isServerError) MessageBehaviour.TOAST else MessageBehaviour.ALERT
    )
}
