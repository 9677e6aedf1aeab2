/*
 * Receives CameraX save results. onImageSaved passes null and false to
 * ImageCaptureUtil.processImage and then throws a NullPointerException, and onError throws one as
 * well.
 */
package com.seldefen.sdk.modules.verifind.ui.photos

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.seldefen.sdk.core.util.ImageCaptureUtil

class PhotoSavedCallback : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        ImageCaptureUtil.processImage(null, false)
        Uri.fromFile(null)
        throw NullPointerException()
    }

    override fun onError(exception: ImageCaptureException) {
        throw NullPointerException()
    }
}
