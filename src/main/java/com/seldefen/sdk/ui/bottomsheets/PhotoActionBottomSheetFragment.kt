/*
 * Presents a bottom sheet with two rows: one opens the system image picker and the other starts
 * the camera. The chosen image reaches photoImageEventListener as a File plus Uri. Both rows
 * launch through activity-result launchers that are registered when the view is created. Their
 * results meet in handleResult, which turns either source into a file path, runs
 * ImageCaptureUtil.processImage on it, logs its size before and after, and then calls the
 * listener. Nothing is delivered when the activity is cancelled or no file can be derived.
 */
package com.seldefen.sdk.ui.bottomsheets

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.util.ImageCaptureUtil
import com.seldefen.sdk.core.util.toUri
import com.seldefen.sdk.databinding.PhotoTasksBottomSheetFragmentBinding
import java.io.File

class PhotoActionBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! calls hold only while the
     * view exists.
     */
    private var binding: PhotoTasksBottomSheetFragmentBinding? = null
    private lateinit var cameraIntentLauncher: ActivityResultLauncher<Intent>
    private lateinit var pickerIntentLauncher: ActivityResultLauncher<Intent>
    /**
     * Receives the processed file and the Uri it was read from, once per successful result.
     */
    var photoImageEventListener: ((File, Uri) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PhotoTasksBottomSheetFragmentBinding.inflate(inflater, container, false)

        // Registered each time a view is created, before the fragment is started, as the
        // activity-result API requires.
        cameraIntentLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onCameraResult(it)
            }

        pickerIntentLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onPickerResult(it)
            }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.pickPhotoRow.setOnClickListener(this::onPickPhotoClick)
        binding!!.takePhotoRow.setOnClickListener(this::onTakePhotoClick)
    }


    /**
     * Unlike the picker path, the result code is checked inside handleResult, so a cancelled
     * capture also ends with no callback.
     */
    private fun onCameraResult(result: ActivityResult) {
        this.handleResult(result, true)
    }

    private fun onPickerResult(result: ActivityResult) {

        if (result.resultCode == Activity.RESULT_OK) {
            this.handleResult(result, false)
        }
    }

    private fun onTakePhotoClick(view: View?) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        this.cameraIntentLauncher.launch(takePictureIntent)
    }

    private fun onPickPhotoClick(view: View?) {
        val pickPhotoIntent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        this.pickerIntentLauncher.launch(pickPhotoIntent)
    }

    @Suppress("DEPRECATION")
    private fun handleResult(result: ActivityResult, preprocessedByCamera: Boolean) {

        var file: File? = null
        var uri: Uri? = null

        // The camera branch reads a Bitmap from the "data" extra, which ACTION_IMAGE_CAPTURE fills
        // when no output Uri is passed. The typed getParcelableExtra overload exists only from API
        // 33, hence the version switch.
        if (preprocessedByCamera) {

            if (result.resultCode == Activity.RESULT_OK) {
                val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data?.getParcelableExtra("data", Bitmap::class.java)
                } else {
                    result.data?.getParcelableExtra<Bitmap>("data")
                }
                if (bitmap != null) {
                    uri = bitmap.toUri(requireActivity().applicationContext)
                    // A null Uri or one without a path leaves file null, so the listener is
                    // skipped.
                    file = uri?.path?.let { File(it) }
                }
            }
        } else {
            uri = result.data?.data
            // A picked image comes as a content: Uri, whose path is no file: its bytes are copied to a cache file.
            uri?.takeIf { it.scheme == "content" }?.let { picked ->
                val copy = File(requireContext().cacheDir, "IMG_${System.currentTimeMillis()}.jpg")
                requireContext().contentResolver.openInputStream(picked)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
                uri = Uri.fromFile(copy)
            }
            // A non-content Uri, such as file:, is used directly through its path.
            file = uri?.path?.let { File(it) }
        }

        // file is non-null only when uri was non-null, since it is built from uri.path, so the
        // uri!! below holds. processImage may rewrite the file in place, which the two size logs
        // show.
        if (file != null) {

            Logg.debug("FileSize Before: ${Formatter.formatShortFileSize(this.context, file!!.length())}")
            ImageCaptureUtil.processImage(file!!, false)
            Logg.debug("FileSize After: ${Formatter.formatShortFileSize(this.context, file!!.length())}")

            this.photoImageEventListener?.invoke(file!!, uri!!)
        }
    }
}
