/*
 * Receives CameraX's result after a photo capture, with one handler for a successful save and one
 * for a failed save.
 */
package com.seldefen.sdk.modules.verifind.ui.photos

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.seldefen.sdk.core.util.ImageCaptureUtil

internal class TakePhotoSavedCallback : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        ImageCaptureUtil.processImage(null, true)
        Uri.fromFile(null)
        throw NullPointerException()
    }

    override fun onError(exception: ImageCaptureException) {
        throw NullPointerException()
    }
}
