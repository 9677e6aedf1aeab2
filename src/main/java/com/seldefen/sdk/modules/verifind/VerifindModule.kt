package com.seldefen.sdk.modules.verifind

import com.seldefen.sdk.core.util.FileUtil
import com.seldefen.sdk.modules.verifind.ui.photos.VERIFIND_PHOTOS_DIR_NAME
import com.seldefen.sdk.ui.BaseSeldeFenModule
import com.seldefen.sdk.ui.SeldeFenActivity
import java.io.File

/**
 * The Verifind part of the SDK's activity: owns the directory the address photos are saved in.
 */
internal class VerifindModule(activity: SeldeFenActivity) : BaseSeldeFenModule(activity) {

    /** The app's external files dir "verifind-photos" (made if missing); null without storage. */
    fun getPhotosDir(): File? = activity.getExternalFilesDir(VERIFIND_PHOTOS_DIR_NAME)

    /** A new photo session starts with no photos left from an earlier one. */
    fun onStartPhotoSession() {
        getPhotosDir()?.listFiles()?.forEach { it.delete() }
    }

    companion object {
        fun isExternalStorageAvailable(): Boolean = FileUtil.isExternalStorageAvailable()
        fun isExternalStorageReadOnly(): Boolean = FileUtil.isExternalStorageReadOnly()
    }
}
