/*
 * Reads GPS data from image EXIF tags. One path turns a file's tags into a LatLng. The other opens
 * any content Uri through the ContentResolver and writes the raw latitude and longitude strings,
 * with their reference tags, to the debug log. IOExceptions from opening or parsing are swallowed,
 * so nothing is logged for an unreadable image.
 */
package com.seldefen.sdk.core.util

import android.content.Context
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.google.android.gms.maps.model.LatLng
import com.seldefen.sdk.core.logging.Logg
import java.io.File
import java.io.IOException
import java.io.InputStream

object ExifHelper {

    fun readLocation(context: Context, file: File): LatLng? {
        // A photo without GPS tags has no location.
        val latLong = ExifInterface(file).latLong ?: return null
        // Index 0 is latitude and index 1 is longitude, which is the order ExifInterface.latLong
        // uses.
        return LatLng(latLong[0], latLong[1])
    }

    fun logExifInfo(context: Context, uriPath: String) {
        logExifInfo(context, Uri.fromFile(File(uriPath)))
    }

    fun logExifInfo(context: Context, uri: Uri) {
        var inputStream: InputStream? = null
        try {
            inputStream = context.contentResolver.openInputStream(uri)
        } catch (e: IOException) {
        }
        inputStream?.let {
            try {
                val exif = ExifInterface(it)
                val exifLat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                val exifLatRef: String? = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
                val exifLon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                val exifLonRef: String? = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)

                Logg.debug("->")
                Logg.debug("-> exifLat: $exifLat")
                Logg.debug("-> exifLatRef: $exifLatRef")
                Logg.debug("-> exifLon: $exifLon")
                Logg.debug("-> exifLonRef: $exifLonRef")
            } catch (e: IOException) {
            }
            finally {
                // Closing in finally releases the stream even when ExifInterface fails to parse
                // it.
                try {
                    it.close()
                } catch (e: IOException) { }
            }
        }
    }
}
