/*
 * Shows the storage location of a photo saved by CameraX in an alert. On success, the saved Uri's
 * path is wrapped in a File and its absolute path is displayed. If the Uri or its path is null, a
 * short message says which one was missing.
 */
package com.seldefen.sdk.modules.verifind.ui.photos

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.seldefen.sdk.core.util.alert
import com.seldefen.sdk.ui.fragments.SeldeFenBaseFragment
import java.io.File

internal class PhotoPathAlertCallback(private val fragment: SeldeFenBaseFragment) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        openLocalMediaUri(outputFileResults.savedUri)
    }

    // The alert is shown on the owning fragment's activity
    private fun openLocalMediaUri(uri: Uri?) {
        if (uri != null) {
            // Uri.path can be null even when the Uri itself is not, for example for opaque Uris,
            // so the path needs its own check.
            val path = uri.path
            if (path != null) {
                val file = File(path)
                alert(fragment.seldeFenActivity, file.absolutePath, "File path")
            } else alert(fragment.seldeFenActivity, "No uri path")
        } else alert(fragment.seldeFenActivity, "No uri")
    }

    override fun onError(exception: ImageCaptureException) {
        throw NullPointerException()
    }
}
