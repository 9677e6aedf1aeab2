/*
 * Binds a file name to a path inside the app cache directory, optionally in a subdirectory created
 * on construction. The file can then be read or written as text. A read first creates an empty
 * file when it is missing, so the first read returns an empty string.
 */
package com.seldefen.sdk.core.util

import android.content.Context
import com.seldefen.sdk.core.logging.Logg
import java.io.File
import java.nio.charset.Charset

class FileAction(context: Context, fileName: String, relativeDirPath: String? = null) {

    val targetFile: File
    var targetDir: File? = null
        private set

    init {
        val cacheDir = context.cacheDir
        if (relativeDirPath != null) {
            targetDir = File(cacheDir, relativeDirPath)
            // Creates every missing folder of relativeDirPath before targetFile is built inside
            // it.
            targetDir!!.mkdirs()
            targetFile = File(targetDir, fileName)
        } else {
            targetFile = File(cacheDir, fileName)
        }
    }

    fun readFile(): String {
        //if the file does not exist, create it
        if (!targetFile.exists()) {
            val createdNewFile = targetFile.createNewFile()
            if (!createdNewFile) throw Exception("Error creating file.")
        }
        return targetFile.readText(Charset.defaultCharset())
    }

    /**
     * Returns null when FileUtil reports external storage as not mounted writable. With null
     * content the file is returned untouched; otherwise its text is replaced.
     */
    fun writeToFile(content: String? = null): File? {
        FileUtil.also {
            if (it.isExternalStorageAvailable() && !it.isExternalStorageReadOnly()) {
                val file = targetFile

                if (content != null) {
                    if (targetFile.exists()) {
                        targetFile.readText(Charset.defaultCharset())
                    }
                    file.writeText(content)
                }
                return file
            } else {
                Logg.debug("External storage is not available.")
                return null
            }
        }
    }

}
