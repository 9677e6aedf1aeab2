package com.seldefen.sdk.core.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A null or empty string becomes null; any other value is returned unchanged.
 */
fun String?.nullifyIfEmpty(): String? = if (this.isNullOrEmpty()) null else this

fun String?.isNotEmptyString(): Boolean = !this.isNullOrEmpty()

/**
 * Lowercases the string, then capitalises the first letter of each space-separated word, so
 * "JOHN" gives "John" and "cross river" gives "Cross River".
 */
fun String.toTitleCase(): String =
    lowercase().split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase() } }

/**
 * Capitalises the first letter of each space-separated word and leaves the other letters as they
 * are, so "micro finance" gives "Micro Finance".
 */
fun String.toWordTitleCase(): String =
    split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase() } }

/**
 * The current local date and time in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd".
 */
fun getCurrentDate(format: String): String =
    SimpleDateFormat(format, Locale.getDefault()).format(DateUtil.now())

/**
 * True when the active network is a Wi-Fi, cellular, ethernet or VPN network.
 */
val Context.hasNetwork: Boolean
    @JvmName("contextHasNetwork")
    get() {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

fun getHasNetwork(context: Context): Boolean = context.hasNetwork

/**
 * Density-independent pixels to pixels.
 */
val Int.dp: Int
    @JvmName("dpToPx")
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Int.getDp(): Int = this.dp

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun showToast(context: Context, message: String) {
    context.showToast(message)
}

/**
 * Shows a simple alert with an OK button. Nothing is shown without a running activity.
 */
fun alert(activity: Activity?, message: String, title: String? = null) {
    if (activity == null || activity.isFinishing) return
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
        .show()
}

/**
 * Writes the bitmap as a JPEG file in the cache dir and returns its file: Uri, or null if the
 * write fails.
 */
fun Bitmap.toUri(context: Context): Uri? {
    return try {
        val file = File(context.cacheDir, "IMG_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { out ->
            compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
        Uri.fromFile(file)
    } catch (e: Exception) {
        null
    }
}

fun Boolean._not(): Boolean = !this
