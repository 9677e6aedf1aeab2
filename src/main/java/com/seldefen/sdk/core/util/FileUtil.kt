/*
 * Image helpers built on MediaStore, BitmapFactory and ExifInterface that look up and load
 * thumbnails, shrink an image file in place, and check external storage state. Both shrinking
 * methods decode the file, re-encode it as JPEG and overwrite the source path. They return the
 * same File, or null when any exception occurs. FileAction calls the two storage checks before it
 * writes.
 */
package com.seldefen.sdk.core.util

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.Environment
import android.provider.MediaStore
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import com.seldefen.sdk.core.logging.Logg
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtil
{
    fun getThumbnailUri(context: Context, selectedImageUri: Uri) : Uri? {

        var result: Uri? = null
        //read thumbnail id
        var cursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(context.contentResolver, selectedImageUri, MediaStore.Images.Thumbnails.MINI_KIND, null)
        // Only the first matching thumbnail row is used; a null cursor or no rows leaves the
        // result null.
        if (cursor != null && cursor.count > 0)
        {
            cursor.moveToFirst()
            val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID))
            result =  ContentUris.withAppendedId(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, id.toLong())
        }
        return result
    }

    @Throws(IOException::class)
    fun getThumbnailBitmap(context: Context, uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        // On API 29+ the resolver produces a 64x64 thumbnail and its exceptions reach the caller.
        // Older releases read uri.path as a plain file, and any failure yields null.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // getting thumbnail for devices running android 10+
            val cancellationSignal = CancellationSignal()
            val thumbnailSize = Size(64, 64)
            bitmap = context.contentResolver.loadThumbnail(uri, thumbnailSize, cancellationSignal)
        }
        else
        {
            try {
                val input = FileInputStream(uri.path)
                bitmap = BitmapFactory.decodeStream(input)
                // Scaling ignores aspect ratio, so every result is exactly 64x64.
                bitmap = Bitmap.createScaledBitmap(bitmap!!, 64, 64, false)
                val byteArrayOutputStream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                byteArrayOutputStream.close()
            } catch (ex: Exception) {
                bitmap = null
            }
        }
        return bitmap
    }

    fun downSizeFileByMb(file: File, targetMb: Double = 1.0): File? {
        return downSizeFileByMb(file.path, targetMb)
    }

    fun downSizeFile(file: File?): File? { // Hardcodes 75 pixel limit
        try {
            if (file == null) {
                return file
            }

            val width = 75
            val height = 75

            //decode image size
            val boundsOptions = BitmapFactory.Options()
            boundsOptions.inJustDecodeBounds = true
            boundsOptions.inSampleSize = 6
            var fis = FileInputStream(file)
            BitmapFactory.decodeStream(fis, null, boundsOptions)
            fis.close()
            var scale = 1
            // Doubles scale while one more halving still keeps both sides at or above 75. If the
            // bounds pass reports 4000x3000, this stops at 32, giving a decode of about 125x93.
            while (true) {
                if (boundsOptions.outWidth / scale / 2 >= width && boundsOptions.outHeight / scale / 2 >= height) {
                    scale *= 2
                } else {
                    break
                }
            }

            //decode with inSampleSize
            val sampleOptions = BitmapFactory.Options()
            sampleOptions.inSampleSize = scale
            fis = FileInputStream(file)
            var scaledBitmap = BitmapFactory.decodeStream(fis, null, sampleOptions)
            fis.close()

            // createNewFile does nothing when the file already exists; the stream then overwrites
            // the original image with the smaller JPEG.
            file.createNewFile()
            var fos = FileOutputStream(file)
            scaledBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()
            return file
        } catch (e: Exception) {
        }
        return null
    }

    fun isExternalStorageAvailable(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }

    /* Checks if external storage is mounted read-only */
    fun isExternalStorageReadOnly(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED_READ_ONLY == state
    }

    fun downSizeFileByMb(filePath: String, targetMb: Double = 1.0): File? {
        try {
            var bitmap = BitmapFactory.decodeFile(filePath)
            var ei = ExifInterface(filePath)
            var orientation : Int = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            var rotatedBitmap: Bitmap? = null
            var angle = 0
            // Only the three rotations are mapped; every other orientation value, including
            // mirrored ones, leaves angle at 0.
            when(orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> angle = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> angle = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> angle = 270
            }
            val matrix = Matrix()
            matrix.postRotate(angle.toFloat())
            // Applies the EXIF rotation to the pixels, since Bitmap.compress writes no orientation
            // tag into the new JPEG.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap!!.width, bitmap!!.height, matrix, true)


            val file = File(filePath)
            // The length is read before overwriting. Integer division gives whole megabytes
            // rounded down, so a 3.5 MB file gives size 3.
            val byteSize = file.length()
            val size = byteSize / 1024 / 1024
            Logg.debug("${file.name} size before: " + size + " mb")

            var quality = 100

            // With targetMb 1.0 and size 3, quality becomes 33. A file under 2 MB gives size 0 or
            // 1 and keeps quality 100.
            if (size > targetMb)
            {
                quality = ((targetMb / size) * 100).toInt() // reduce quality
            }

            // Writes back to the same path, replacing the source image with the rotated,
            // recompressed JPEG.
            val fileOutputStream = FileOutputStream(filePath)
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)
            fileOutputStream.close()

            val byteSizeAfter = file.length()
            val sizeAfter = byteSizeAfter / 1024 / 1024
            Logg.debug("${file.name} size after: " + sizeAfter + " mb")
            return file
        } catch (ex: Exception) {
        }
        return null
    }
}
