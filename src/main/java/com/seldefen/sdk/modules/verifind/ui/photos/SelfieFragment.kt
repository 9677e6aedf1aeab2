/*
 * Runs a selfie screen: after the camera permission guard allows it, the front camera preview and
 * an ImageCapture use case are bound to this fragment's lifecycle. The inherited capture hooks are
 * overridden to toggle the loading view and capture button, and setGalleryThumbnail swaps the
 * preview for the captured image. The captureState field switches the screen between taking and
 * retaking a photo and decides which of the two buttons is visible. Submitting opens
 * BackgroundImageFragment, passing the selfie's file path inside this fragment's arguments Bundle.
 */
package com.seldefen.sdk.modules.verifind.ui.photos

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.common.util.concurrent.ListenableFuture
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.util.addFragmentPage
import com.seldefen.sdk.databinding.FragmentSelfieBinding
import com.seldefen.sdk.ui.permissions.guards.CameraPermissionsGuard

internal class SelfieFragment : BasePhotoCaptureFragment(R.layout.fragment_selfie) {

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentSelfieBinding

    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var cameraSelector: CameraSelector

    /**
     * Starts at TAKE, becomes RETAKE once a captured image is shown, and goes back to TAKE on
     * retake; updateButtonVisibility reads it.
     */
    private var captureState: CaptureState = CaptureState.TAKE

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When verifindModule is null, the call is skipped.
        verifindModule?.onStartPhotoSession()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! throws if the base class returns no view; FragmentSelfieBinding.bind expects the
        // fragment_selfie layout's views.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        binding = FragmentSelfieBinding.bind(view)
        return view
    }

    override fun applyTheme(uiConfig: UiConfig) {
        Themer.stylePrimaryButton(binding.takePhotoBtn, uiConfig)
        Themer.stylePrimaryButton(binding.submitBtn, uiConfig)
        Themer.styleProgressBar(binding.seekBar, uiConfig)
        Themer.styleSecondaryButton(binding.reTakePhotoBtn, uiConfig)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen starts in take mode: only the live preview is visible, and the captured image
        // and the submit button are hidden.
        binding.cameraImage.visibility = View.GONE
        binding.submitBtn.visibility = View.GONE
        binding.takePhotoBtn.setOnClickListener { onTakePhotoClick(it) }
        binding.reTakePhotoBtn.setOnClickListener { onRetakeClick(it) }
        binding.backButton.setOnClickListener { onBackClick(it) }
        CameraPermissionsGuard(seldeFenActivity).wrap { startCameraOnUi() }
    }

    private fun startCameraOnUi() {
        startCamera()
    }

    private fun onTakePhotoClick(view: View) {
        takePhotoUseMediaStore()
    }

    private fun onBackClick(view: View) {
        // The isAdded check avoids requireActivity throwing IllegalStateException once the
        // fragment is detached.
        if (isAdded) requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun showLoading() {
        // runOnUiThread lets this be called from any thread while the view change still happens on
        // the UI thread.
        if (isAdded) requireActivity().runOnUiThread { showLoadingView() }
    }

    override fun hideLoading() {
        if (isAdded) requireActivity().runOnUiThread { hideLoadingView() }
    }

    override fun disableCaptureBtn() {
        // post queues the change on the button's UI message queue instead of running it right
        // away.
        with(binding.takePhotoBtn) { post { disableButton(this) } }
    }

    override fun enableCaptureBtn() {
        with(binding.takePhotoBtn) { post { enableButton(this) } }
    }

    override fun setGalleryThumbnail(uri: Uri) {
        hideLoading()
        enableCaptureBtn()
        binding.apply { seldeFenActivity.runOnUiThread { showCapturedImage(this, uri) } }
    }

    private fun showLoadingView() {
        binding.loadingProgress.visibility = View.VISIBLE
    }

    override fun onFragmentStackChanged(topFragment: Fragment) {
        super.onFragmentStackChanged(topFragment)
        try {
            // Re-enables capture whenever the fragment stack changes, for example when the user
            // returns here; exceptions are printed, not rethrown.
            if (isAdded) binding.takePhotoBtn.isEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startCamera() {
        val ctx = requireContext()
        // getInstance returns a future; the use cases are bound in the listener below, which runs
        // on the main executor once the provider is ready.
        cameraProviderFuture = ProcessCameraProvider.getInstance(ctx)
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding.preview.surfaceProvider)
        // The same inherited imageCapture instance is bound to the camera in bindCameraUseCases,
        // so it must be set before the listener runs.
        imageCapture = ImageCapture.Builder().setTargetRotation(Surface.ROTATION_0).build()
        cameraProviderFuture.addListener(
            { bindCameraUseCases(preview) }, ContextCompat.getMainExecutor(seldeFenActivity)
        )
    }

    private fun hideLoadingView() {
        binding.loadingProgress.visibility = View.INVISIBLE
    }

    private fun disableButton(button: MaterialButton) {
        button.isEnabled = false
    }

    private fun enableButton(button: MaterialButton) {
        button.isEnabled = true
    }

    // Binds the front camera preview and the image capture use case to this fragment's lifecycle
    private fun bindCameraUseCases(preview: Preview) {
        // The listener only runs after the future completes, so get() returns without waiting.
        val cameraProvider = cameraProviderFuture.get()
        cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
        try {
            // Clearing earlier bindings first keeps a repeated startCamera from binding the use
            // cases twice.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture)
        } catch (e: Exception) {
            // A binding failure is only logged and reported to the backend; the preview stays
            // empty and nothing is retried.
            Logg.errorDebug("[SelfieFragment] Use case binding failed - ${e.message}", e)
            seldeFenActivity.backend?.logException(e, "cameraProvider.bindToLifecycle()")
        }
    }

    private fun showCapturedImage(binding: FragmentSelfieBinding, uri: Uri) {
        with(binding) {
            cameraImage.visibility = View.VISIBLE
            preview.visibility = View.GONE
            submitBtn.visibility = View.VISIBLE
            captureState = CaptureState.RETAKE
            updateButtonVisibility()
            // decodeFile reads uri.path directly, so the Uri must point to a local file. If
            // decoding fails, it returns null and the image view shows nothing.
            cameraImage.setImageBitmap(BitmapFactory.decodeFile(uri.path))
            cameraImage.setPadding(
                resources.getDimension(R.dimen.dimen8).toInt(),
                resources.getDimension(R.dimen.dimen8).toInt(),
                resources.getDimension(R.dimen.dimen8).toInt(),
                resources.getDimension(R.dimen.dimen8).toInt(),
            )
            // The submit listener is replaced on every capture, so submit always sends the latest
            // photo's Uri.
            bindSubmitButton(uri)
        }
    }

    /**
     * Reverses showCapturedImage. The submit listener from the last capture stays attached, but
     * the button is hidden until the next capture.
     */
    private fun onRetakeClick(view: View) {
        with(binding) {
            preview.visibility = View.VISIBLE
            submitBtn.visibility = View.GONE
            cameraImage.visibility = View.GONE
            captureState = CaptureState.TAKE
            updateButtonVisibility()
        }
    }

    private fun updateButtonVisibility() {
        val isTake = captureState == CaptureState.TAKE
        binding.takePhotoBtn.isVisible = isTake
        binding.reTakePhotoBtn.isVisible = !isTake
    }

    private fun bindSubmitButton(uri: Uri) {
        // Holds this fragment's own arguments Bundle, not a copy, so the key added on submit also
        // appears in this fragment's arguments.
        val args = arguments
        with(binding) {
            submitBtn.setOnClickListener { onSubmitClick(args, uri, it) }
        }
    }

    private fun onSubmitClick(args: Bundle?, uri: Uri, view: View) {
        addFragmentPage(
            seldeFenActivity, BackgroundImageFragment().apply {
                // If this fragment has no arguments, args is null: the next fragment gets null
                // arguments and no selfie path.
                args?.putString("VERIFIND_SELFIE_URI", uri.path)
                arguments = args
            }
        )
    }

    companion object
}
