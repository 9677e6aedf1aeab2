package com.seldefen.sdk.core.util

import java.io.File

/**
 * Prepares a captured or picked photo for upload, in place: turned upright from its EXIF
 * orientation and re-compressed to about 1 MB at most (FileUtil.downSizeFileByMb).
 */
object ImageCaptureUtil {

    /**
     * fromCamera tells a full-size capture from a picked or thumbnail image; both get the same
     * processing.
     */
    fun processImage(file: File, fromCamera: Boolean) {
        processImage(file.path, fromCamera)
    }

    /** A null path (no photo was saved) does nothing. */
    fun processImage(path: String?, fromCamera: Boolean) {
        if (path == null) return
        FileUtil.downSizeFileByMb(path)
    }
}
