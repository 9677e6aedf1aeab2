/*
 * Base fragment for photo capture: it takes a CameraX picture into the MediaStore, copies it into
 * the Verifind photos directory, processes it, hands its file URI to the subclass and deletes the
 * MediaStore entry. onAttach resolves the target directory and checks external storage.
 * onViewCreated creates the single capture thread and onDestroy shuts it down. Subclasses must set
 * imageCapture before a capture can start, and they supply the button, loading and thumbnail
 * hooks.
 */
package com.seldefen.sdk.modules.verifind.ui.photos

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.core.util.ImageCaptureUtil
import com.seldefen.sdk.core.util.Utils
import com.seldefen.sdk.core.util.alert
import com.seldefen.sdk.modules.verifind.VerifindModule
import com.seldefen.sdk.ui.photosLogcat
import com.seldefen.sdk.ui.fragments.SeldeFenBaseFragment
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class BasePhotoCaptureFragment(@LayoutRes contentLayoutId: Int): SeldeFenBaseFragment(contentLayoutId) {

    /**
     * Capture callbacks run on this single thread rather than the main thread.
     */
    lateinit var imgCaptureExecutor: ExecutorService

    /**
     * Set in onAttach from the module and used as the parent of each copied photo.
     */
    var verifindPhotosDir: File? = null
    /**
     * While this is null, takePhotoUseMediaStore returns without doing anything.
     */
    var imageCapture: ImageCapture? = null

    /**
     * Yields 0 when there are no arguments, the key is absent, or reading it throws.
     */
    val verifindId: Long get() = try { arguments?.getLong("VERIFIND_REQUEST_ID") ?: 0L } catch (e: Exception) { 0L }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        verifindPhotosDir = verifindModule?.getPhotosDir()

        // Only the first matching branch alerts, so read-only storage is reported only when
        // storage is available.
        when {
            !VerifindModule.isExternalStorageAvailable() -> alert(seldeFenActivity, "External storage is not available")

            VerifindModule.isExternalStorageReadOnly() -> alert(seldeFenActivity, "External storage is read-only")
        }
    }

    /**
     * If onDestroy runs before onViewCreated, reading the lateinit executor throws, and the catch
     * logs that exception.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Shut down our background executor
        try { imgCaptureExecutor.shutdown() }
        catch (e: Exception) {
            e.printStackTrace()
            seldeFenActivity.backend?.logException(e, "Error shutting down camera executor")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        imgCaptureExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * Takes a photo through the MediaStore, copies it into the verifind photos directory
     * and removes the MediaStore entry afterwards.
     */
    fun takePhotoUseMediaStore() {

        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture ?: run {
            return
        }

        showLoading()
        disableCaptureBtn()

        // Create output options object which contains file + metadata
        val name = "${clientSession.getCustomerReference()}_${verifindId}_${System.currentTimeMillis()}.jpg"
        val uriFile = File(verifindPhotosDir, name)

        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH is only set on API 29 and above.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/CameraX-Image")
            }
        }

        val outputOptions = ImageCapture.OutputFileOptions.Builder(seldeFenActivity.contentResolver,MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues).run {
            // The current deviceLocation is written into the photo's metadata.
            setMetadata(ImageCapture.Metadata().apply { // add gps lng and lat
                location = deviceLocation
            }).build()
        }

        // Set up image capture listener, which is triggered after photo has been taken
        imageCapture.takePicture(outputOptions, imgCaptureExecutor, object : ImageCapture.OnImageSavedCallback {

            // Restores the capture button and hides loading so the user can retry.
            override fun onError(e: ImageCaptureException) {
                showToast("Error taking photo", Toast.LENGTH_LONG)

                Logg.errorDebug("[] Error taking photo: ${e.message}", e)
                seldeFenActivity.backend?.logException(e, "Error taking photo")

                hideLoading()
                enableCaptureBtn()
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                val activity = seldeFenActivity

                // If no URI is returned, the UI is restored and the method returns before the
                // delete below.
                val uri = outputFileResults.savedUri ?: run {
                    hideLoading()
                    enableCaptureBtn()
                    alert(activity, "Null uri")
                    return
                }

                photosLogcat.logger().channel(this@BasePhotoCaptureFragment.javaClass.simpleName).debug("uri path: ${uri.path}")

                // Do whatever you can, with the saved file uri, first!
                activity.contentResolver.openInputStream(uri)?.let {
                    val outStream = FileOutputStream(uriFile)
                    Utils.copyStream(it, outStream)
                    it.close()

                    photosLogcat.logger().channel(this@BasePhotoCaptureFragment.javaClass.simpleName).debug("file path: ${uriFile.absolutePath}")

                    ImageCaptureUtil.processImage(uriFile, true)

                    // update gallery thumbnail
                    setGalleryThumbnail(Uri.fromFile(uriFile))
                } ?: run {
                    hideLoading()
                    enableCaptureBtn()
                    alert(activity, "Null uri input stream")
                }

                // Finish by deleting the uri
                activity.contentResolver.delete(uri, null, null)
            }
        })
    }

    /**
     * These hooks are invoked from the capture callbacks on imgCaptureExecutor.
     */
    abstract fun enableCaptureBtn()

    abstract fun disableCaptureBtn()

    abstract fun showLoading()

    abstract fun hideLoading()

    /**
     * Receives a file URI for the copied and processed photo.
     */
    abstract fun setGalleryThumbnail(uri: Uri)
}
