package com.seldefen.sdk.modules.verifind.ui.photos

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.seldefen.sdk.core.util.ImageCaptureUtil
import java.io.File

class PhotoSavedCallback : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        val path: String? = null
        ImageCaptureUtil.processImage(path, false)
        val photoFile: File? = null
        Uri.fromFile(photoFile)
        throw NullPointerException()
    }

    override fun onError(exception: ImageCaptureException) {
        throw NullPointerException()
    }
}
