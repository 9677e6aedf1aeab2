/*
 * Runs the last Verifind capture screen in two states: the live back-camera preview (TAKE) and the
 * captured photo with Retake and Submit (RETAKE). handlePhotoUri and showPreview switch between
 * them, and updateButtonVisibility keeps the take and retake buttons in line with captureState.
 * The take button starts the inherited takePhotoUseMediaStore, and the overridden
 * setGalleryThumbnail passes the saved URI on. Submit reads the two earlier photo paths from the
 * arguments and sends all three through VerifindViewModel; a failure opens a retry dialog that
 * repeats the same submission. Success then starts Verifind 4D tracking, hands the workflow its
 * response, or ends with exitWithSuccess.
 */
package com.seldefen.sdk.modules.verifind.ui.photos

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.core.models.ResultData
import com.seldefen.sdk.core.models.SuccessResult
import com.seldefen.sdk.data.models.networking.VerifResponseStatusObj
import com.seldefen.sdk.data.models.networking.VerificationResult
import com.seldefen.sdk.data.models.verifind.PhotoResponse
import com.seldefen.sdk.data.models.verifind4d.VerifindSessionRef
import com.seldefen.sdk.databinding.FragmentBackgroundImageBinding
import com.seldefen.sdk.modules.verifind.RequestFailedDialog
import com.seldefen.sdk.modules.verifind.VerifindViewModel
import com.seldefen.sdk.modules.verifind.utility.VerifindCallback
import com.seldefen.sdk.ui.ErrorMsg
import com.seldefen.sdk.ui.PROD_CODE_VERIFIND
import com.seldefen.sdk.ui.permissions.guards.CameraPermissionsGuard
import java.io.File

/**
 * The third photo, of the address's surroundings (back camera), then the submission of the
 * request's three photos: the selfie (VERIFIND_SELFIE_URI) and building (VERIFIND_BUILDING_URI)
 * paths from the arguments, and this one. The PhotoResponse ends Verifind with a success result;
 * for Verifind 4D it starts the tracking session the server opened and shows its status.
 */
class EnvironmentFragment : BasePhotoCaptureFragment(R.layout.fragment_background_image) {

    private lateinit var binding: FragmentBackgroundImageBinding
    private lateinit var verifindViewModel: VerifindViewModel

    private var captureState = CaptureState.TAKE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is assigned before super.onViewCreated so that overrides reading it, such as
        // applyTheme, find the lateinit already set if the base class calls them from there.
        binding = FragmentBackgroundImageBinding.bind(view)
        super.onViewCreated(view, savedInstanceState)
        verifindViewModel = ViewModelProvider(this)[VerifindViewModel::class.java]

        // The screen opens in the TAKE state: there is no captured image and no Submit until a
        // photo exists.
        binding.cameraImage.visibility = View.GONE
        binding.submitBtn.visibility = View.GONE
        binding.takePhotoBtn.setOnClickListener { takePhotoUseMediaStore() }
        binding.reTakePhotoBtn.setOnClickListener { showPreview() }
        binding.backButton.setOnClickListener {
            // isAdded skips a click that arrives after the fragment is detached, when
            // requireActivity would throw.
            if (isAdded) requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        CameraPermissionsGuard(seldeFenActivity).wrap { startCamera() }
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding.preview.surfaceProvider)
        // imageCapture is an inherited field, and this same instance is bound to the camera below,
        // so capture only works once the provider future has completed. The fixed ROTATION_0
        // target orients saved images for the device's natural orientation.
        imageCapture = ImageCapture.Builder().setTargetRotation(Surface.ROTATION_0).build()
        cameraProviderFuture.addListener({
            try {
                val cameraProvider = cameraProviderFuture.get()
                // unbindAll clears the use cases of any earlier bind, so this bind starts from
                // none.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
            } catch (e: Exception) {
                // A bind failure is only logged, so the preview stays empty and the user sees no
                // error.
                seldeFenActivity.backend?.logException(e, "cameraProvider.bindToLifecycle()")
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    override fun setGalleryThumbnail(uri: Uri) {
        hideLoading()
        enableCaptureBtn()
        // The loading state and the capture button are reset first. The URI handling is then run
        // on the UI thread, because it changes views.
        seldeFenActivity.runOnUiThread { PhotoUriAction(this, uri).invoke() }
    }

    /** Shows the photo just taken, with Retake and Submit. */
    fun handlePhotoUri(uri: Uri) {
        binding.cameraImage.visibility = View.VISIBLE
        binding.preview.visibility = View.GONE
        binding.submitBtn.visibility = View.VISIBLE
        captureState = CaptureState.RETAKE
        updateButtonVisibility()
        // decodeFile reads the image from the URI's file path.
        binding.cameraImage.setImageBitmap(BitmapFactory.decodeFile(uri.path))
        // The listener is replaced on each capture, so Submit always sends the latest photo.
        binding.submitBtn.setOnClickListener { submitPhotos(uri) }
    }

    private fun showPreview() {
        binding.preview.visibility = View.VISIBLE
        // The earlier Submit listener stays attached, but the button is hidden until the next
        // capture replaces the listener.
        binding.submitBtn.visibility = View.GONE
        binding.cameraImage.visibility = View.GONE
        captureState = CaptureState.TAKE
        updateButtonVisibility()
    }

    private fun updateButtonVisibility() {
        val isTake = captureState == CaptureState.TAKE
        binding.takePhotoBtn.visibility = if (isTake) View.VISIBLE else View.GONE
        binding.reTakePhotoBtn.visibility = if (isTake) View.GONE else View.VISIBLE
    }

    private fun submitPhotos(environmentUri: Uri) {
        val args = arguments
        // The two earlier photos arrive as path strings in the arguments. A missing path, or an
        // environment URI with no path, ends the flow with an error instead of submitting.
        val selfie = args?.getString("VERIFIND_SELFIE_URI")?.let { File(it) }
        val building = args?.getString("VERIFIND_BUILDING_URI")?.let { File(it) }
        val environment = environmentUri.path?.let { File(it) }
        if (selfie == null || building == null || environment == null) {
            exitWithError("Verifind photos missing")
            return
        }
        showLoading()
        // Submit and Retake are disabled while the upload runs, so the photo can't be swapped or
        // sent twice. onError enables them again; onSuccess leaves them disabled as the screen
        // moves on.
        binding.submitBtn.isEnabled = false
        binding.reTakePhotoBtn.isEnabled = false
        verifindViewModel.submitPhotos("Bearer ${clientSession.token}", verifindId, selfie, building, environment, object : VerifindCallback {
            override fun onSuccess(successResponse: Any?) {
                hideLoading()
                // The view model passes the repository's data untyped, so it is cast to
                // PhotoResponse here; any other type throws ClassCastException.
                onPhotosSubmitted(successResponse as PhotoResponse)
            }

            override fun onError(errorMsg: ErrorMsg?) {
                hideLoading()
                binding.submitBtn.isEnabled = true
                binding.reTakePhotoBtn.isEnabled = true
                // The dialog's action repeats submitPhotos with the same environment URI, which
                // rereads the argument paths. isCancelable = false stops a tap outside or Back
                // from dismissing it.
                RequestFailedDialog(errorMsg?.userMessage ?: "") { submitPhotos(environmentUri) }
                    .apply { isCancelable = false }
                    .show(childFragmentManager, RequestFailedDialog::class.simpleName)
            }
        })
    }

    private fun onPhotosSubmitted(response: PhotoResponse) {
        // Verifind 4D takes precedence, because this branch returns before the workflow check.
        if (response.verifindData?.isVerifind4d == true) {
            startTracking(response)
            return
        }
        // A workflow's step: the photos submitted it, and the flow goes on with the response's next step.
        if (seldeFenActivity.isWorkflowMode()) {
            seldeFenActivity.onVerifindForWorkflowComplete(response.workflowResponse)
            return
        }
        // An empty reference from the server falls back to the session's: "" gives
        // clientSession.customerReference, and "ABC" stays "ABC".
        val customerReference = response.customerReference.ifEmpty { clientSession.customerReference }
        val verification = VerificationResult(
            id = verifindId,
            customerReference = customerReference,
            status = VerifResponseStatusObj(response.status.status, response.status.state)
        )
        // productCode falls back to PROD_CODE_VERIFIND when the activity has none.
        exitWithSuccess(
            SuccessResult(
                "Address verification submitted",
                ResultData(customerReference, null, verification, seldeFenActivity.productCode ?: PROD_CODE_VERIFIND)
            )
        )
    }

    /** Verifind 4D: the tracking session the server opened runs for its remaining time. */
    private fun startTracking(response: PhotoResponse) {
        // The tracking duration and the remaining time both start from the server's
        // timeRemainingInSeconds. The spot-check interval keeps the session ref's own value when
        // the response has none.
        val sessionRef = VerifindSessionRef(
            profileId = clientSession.clientId,
            verifindId = verifindId,
            customerReference = response.customerReference.ifEmpty { clientSession.customerReference },
            trackingDurationInSeconds = response.timeRemainingInSeconds
        ).apply {
            timeRemainingInSeconds = response.timeRemainingInSeconds
            response.spotCheckIntervalInMinutes?.let { spotCheckIntervalInMinutes = it }
            workflowResponse = response.workflowResponse
        }
        // Through the tracking permissions guard (location, background location, activity recognition).
        seldeFenActivity.startVerifind4dTracking(sessionRef)
    }

    override fun applyTheme(uiConfig: UiConfig) {
        Themer.stylePrimaryButton(binding.takePhotoBtn, uiConfig)
        Themer.stylePrimaryButton(binding.submitBtn, uiConfig)
        Themer.styleProgressBar(binding.seekBar, uiConfig)
        Themer.styleSecondaryButton(binding.reTakePhotoBtn, uiConfig)
    }

    override fun disableCaptureBtn() {
        // post queues the change on the button's view thread, so these methods can be called from
        // any thread.
        with(binding.takePhotoBtn) { post { isEnabled = false } }
    }

    override fun enableCaptureBtn() {
        with(binding.takePhotoBtn) { post { isEnabled = true } }
    }

    override fun showLoading() {
        // Switched to the UI thread, and skipped once the fragment is detached, when
        // requireActivity would throw.
        if (isAdded) requireActivity().runOnUiThread { binding.loadingProgress.visibility = View.VISIBLE }
    }

    override fun hideLoading() {
        if (isAdded) requireActivity().runOnUiThread { binding.loadingProgress.visibility = View.INVISIBLE }
    }
}
