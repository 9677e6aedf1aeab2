package com.seldefen.sdk.modules.verifind

import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Sizes the dialog's window to a percentage of the screen width, with the height wrapping its
 * content; e.g. 70 on a 1080px wide screen gives 756px.
 */
fun setWidthPercent(fragment: DialogFragment, percentage: Int) {
    val screenWidth = fragment.resources.displayMetrics.widthPixels
    fragment.dialog?.window?.setLayout(screenWidth * percentage / 100, ViewGroup.LayoutParams.WRAP_CONTENT)
}
