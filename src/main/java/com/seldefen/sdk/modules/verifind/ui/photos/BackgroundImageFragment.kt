/*
 * Drives a back-camera photo step. Once camera permission is granted, it binds a preview and an
 * ImageCapture use case to this fragment's lifecycle. The take button hands capture to the
 * inherited takePhotoUseMediaStore, and the resulting file Uri comes back through
 * setGalleryThumbnail. That image is decoded into cameraImage in place of the preview, and
 * captureState moves from TAKE to RETAKE, which swaps the take and retake buttons. Submit then
 * opens EnvironmentFragment carrying this fragment's arguments plus the image path under
 * VERIFIND_BUILDING_URI.
 */
package com.seldefen.sdk.modules.verifind.ui.photos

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
import androidx.fragment.app.Fragment
import com.google.common.util.concurrent.ListenableFuture
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.core.util.addFragmentPage
import com.seldefen.sdk.databinding.FragmentBackgroundImageBinding
import com.seldefen.sdk.ui.permissions.guards.CameraPermissionsGuard
import android.util.Log

class BackgroundImageFragment : BasePhotoCaptureFragment(R.layout.fragment_background_image) {

    private lateinit var binding: FragmentBackgroundImageBinding
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var cameraSelector: CameraSelector

    /**
     * TAKE while the live preview is shown, RETAKE while a captured image is shown;
     * updateButtonVisibility reads it to choose which capture button is visible.
     */
    private var captureState = CaptureState.TAKE

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The base class inflates the layout id passed to its constructor, so the view is expected
        // to be non-null here.
        binding = FragmentBackgroundImageBinding.bind(view!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

        // Initially hide the camera image and submit button
        binding.cameraImage.visibility = View.GONE
        binding.submitBtn.visibility = View.GONE

        // Set up button listeners
        binding.takePhotoBtn.setOnClickListener { onTakePhotoClicked() }
        binding.reTakePhotoBtn.setOnClickListener { onRetakePhotoClicked() }
        binding.backButton.setOnClickListener { onBackClicked() }

        // Handle camera permissions and start camera
        CameraPermissionsGuard(seldeFenActivity).wrap {
            // startCamera runs only inside the guard's callback, so nothing is bound to the camera
            // until permission is granted.
            onCameraPermissionGranted()
        }
    }

    private fun onTakePhotoClicked() {
        takePhotoUseMediaStore()
    }

    private fun onCameraPermissionGranted() {
        startCamera()
    }

    private fun onRetakePhotoClicked() {
        binding.preview.visibility = View.VISIBLE
        binding.submitBtn.visibility = View.GONE
        binding.cameraImage.visibility = View.GONE
        // Going back to TAKE lets updateButtonVisibility restore the take button and hide the
        // retake button.
        captureState = CaptureState.TAKE
        updateButtonVisibility()
    }

    private fun onBackClicked() {
        if (isAdded) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onFragmentStackChanged(topFragment: Fragment) {
        super.onFragmentStackChanged(topFragment)
        try {
            if (isAdded) {
                // Any change to the fragment stack re-enables capture; a failure here is printed
                // rather than rethrown.
                binding.takePhotoBtn.isEnabled = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startCamera() {
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding.preview.surfaceProvider)

        // The listener runs on the main executor once the provider future completes, so the get()
        // in bindCameraUseCases returns without blocking.
        cameraProviderFuture.addListener({ bindCameraUseCases(preview) }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun bindCameraUseCases(preview: Preview) {
        val cameraProvider = cameraProviderFuture.get()
        // Sets the inherited imageCapture field used by the capture path; it exists only after the
        // provider is ready.
        imageCapture = ImageCapture.Builder().setTargetRotation(Surface.ROTATION_0).build()

        try {
            // Releases use cases bound earlier, such as by a previous startCamera, before binding
            // preview and capture together.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture)
        } catch (e: Exception) {
            Log.d("BackgroundImageFragment", "Use case binding failed")
            // Binding failures are logged and reported to the backend, not rethrown, so the
            // fragment stays without a live preview.
            seldeFenActivity.backend?.logException(e, "cameraProvider.bindToLifecycle()")
        }
    }

    override fun setGalleryThumbnail(uri: Uri) {
        hideLoading()
        enableCaptureBtn()

        // The view swap is run on the UI thread, matching how the loading and button helpers
        // update views.
        seldeFenActivity.runOnUiThread {
            showCapturedImage(uri)
        }
    }

    private fun showCapturedImage(uri: Uri) {
        binding.cameraImage.visibility = View.VISIBLE
        binding.preview.visibility = View.GONE
        binding.submitBtn.visibility = View.VISIBLE

        captureState = CaptureState.RETAKE

        updateButtonVisibility()

        // decodeFile reads uri.path, so this expects a file Uri that points at the saved image.
        binding.cameraImage.setImageBitmap(BitmapFactory.decodeFile(uri.path))
        binding.cameraImage.setPadding(
            resources.getDimension(R.dimen.dimen8).toInt(),
            resources.getDimension(R.dimen.dimen8).toInt(),
            resources.getDimension(R.dimen.dimen8).toInt(),
            resources.getDimension(R.dimen.dimen8).toInt()
        )

        setupSubmitButton(uri)
    }

    private fun updateButtonVisibility() {
        val isNormalState = captureState == CaptureState.TAKE

        binding.takePhotoBtn.visibility = if (isNormalState) View.VISIBLE else View.GONE
        // With RETAKE, take is GONE and retake is VISIBLE; with TAKE it is the reverse.
        binding.reTakePhotoBtn.visibility = if (isNormalState) View.GONE else View.VISIBLE
    }

    private fun setupSubmitButton(uri: Uri) {
        // This is the same Bundle as this fragment's arguments, so putString below also adds the
        // key here; if arguments is null, the next fragment gets no arguments and no path.
        val extras = arguments

        // Each capture replaces this listener, so submit forwards the most recent image path.
        binding.submitBtn.setOnClickListener {
            seldeFenActivity.addFragmentPage(
                EnvironmentFragment().apply {
                    extras?.apply {
                        putString("VERIFIND_BUILDING_URI", uri.path)
                    }
                    arguments = extras
                }
            )
        }
    }

    override fun applyTheme(uiConfig: UiConfig) {
        Themer.stylePrimaryButton(binding.takePhotoBtn, uiConfig)
        Themer.stylePrimaryButton(binding.submitBtn, uiConfig)
        Themer.styleProgressBar(binding.seekBar, uiConfig = uiConfig)
        Themer.styleSecondaryButton(binding.reTakePhotoBtn, uiConfig)
    }

    override fun disableCaptureBtn() {
        // Posting queues the change on the button's UI thread, so callers on any thread can use
        // it.
        with(binding.takePhotoBtn) { post { isEnabled = false } }
    }

    override fun enableCaptureBtn() {
        with(binding.takePhotoBtn) { post { isEnabled = true } }
    }

    override fun hideLoading() {
        // The isAdded check keeps requireActivity from throwing once the fragment is detached.
        if (isAdded) {
            requireActivity().runOnUiThread {
                binding.loadingProgress.visibility = View.INVISIBLE
            }
        }
    }

    override fun showLoading() {
        requireActivity().runOnUiThread {
            binding.loadingProgress.visibility = View.VISIBLE
        }
    }
}
