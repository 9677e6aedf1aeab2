package com.seldefen.sdk.core.util

import androidx.exifinterface.media.ExifInterface
import com.seldefen.sdk.core.logging.Logg
import java.io.File

/**
 * Prepares a captured or picked photo for upload, in place: turned upright from its EXIF
 * orientation and re-compressed to about 1 MB at most (FileUtil.downSizeFileByMb). The location
 * the photo was tagged with is kept.
 */
object ImageCaptureUtil {

    /**
     * fromCamera tells a full-size capture from a picked or thumbnail image; both get the same
     * processing.
     */
    fun processImage(file: File, fromCamera: Boolean) {
        processImage(file.path, fromCamera)
    }

    /** A null path (no photo was saved) or a missing file does nothing. */
    fun processImage(path: String?, fromCamera: Boolean) {
        if (path == null || !File(path).exists()) return
        val latLong = try { ExifInterface(path).latLong } catch (e: Exception) { null }
        FileUtil.downSizeFileByMb(path) ?: return
        // The re-encoded JPEG carries no EXIF: it is upright now, and gets its location tag back.
        try {
            val exif = ExifInterface(path)
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
            latLong?.let { exif.setLatLong(it[0], it[1]) }
            exif.saveAttributes()
        } catch (e: Exception) {
            Logg.errorDebug("Could not write the EXIF tags of $path", e)
        }
    }
}
