/*
 * The field's value lives in photoField.defaultValue, not in the view. getFieldValue reads it, and
 * setInputValue writes it and redraws the box, so a Field that is reused shows its photo again.
 * builder must be called after construction: it runs the block, then adds the label, photo box and
 * error line, and before that the view is empty. Photo picking goes through
 * PhotoActionBottomSheetFragment, which needs the view's context to be a FragmentActivity.
 */
package com.seldefen.sdk.views.v2

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.seldefen.sdk.R
import com.seldefen.sdk.core.util.getDp
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.ValidationResult
import com.seldefen.sdk.ui.bottomsheets.PhotoActionBottomSheetFragment
import java.io.File

/**
 * An image field: its label over a tappable photo box. A tap opens the photo source sheet (take or
 * pick a photo); the chosen file's path is the field's value and the photo is shown in the box.
 */
internal class PhotoFieldView(context: Context) : LinearLayout(context), InputField {

    var photoProduct: Product? = null
    var photoField: Field? = null
    @DrawableRes var photoClickIcon: Int = R.drawable.outline_linked_camera_24
    /**
     * This is called after the path has been stored and any error cleared, with the file and uri
     * that the sheet delivered.
     */
    var onImageResultListener: ((File?, Uri?) -> Unit)? = null

    private val photoView = ImageView(context)
    private val errorView = TextView(context)

    /** Sets the properties in block, then builds the views from them. */
    fun builder(block: PhotoFieldView.() -> Unit): PhotoFieldView {
        // The block runs first, so the label, icon and value set up below read what it assigned.
        block()
        orientation = VERTICAL
        setPadding(0, 16.getDp(), 0, 16.getDp())
        val field = photoField
        val labelView = TextView(context).apply {
            // For example, an optional field labelled "ID photo" reads "ID photo (optional)", and
            // a required one reads "ID photo *".
            text = if (field?.isOptional == true) "${field.label} (optional)" else "${field?.label} *"
            typeface = ResourcesCompat.getFont(context, R.font.open_sans)
            setTextColor(ContextCompat.getColor(context, R.color.textBasic))
        }
        photoView.setBackgroundColor(ContextCompat.getColor(context, R.color.inputBgGrey))
        photoView.scaleType = ImageView.ScaleType.CENTER
        photoView.setImageResource(photoClickIcon)
        photoView.setOnClickListener { openPhotoSources() }
        errorView.setTextColor(ContextCompat.getColor(context, R.color.errorRed))
        errorView.visibility = View.GONE
        addView(labelView)
        addView(photoView, LayoutParams(LayoutParams.MATCH_PARENT, 140.getDp()))
        addView(errorView)
        // A value that is already stored is shown at once in place of the camera icon.
        showPhoto(getFieldValue())
        return this
    }

    private fun openPhotoSources() {
        // When the view is not hosted in a FragmentActivity, a tap does nothing.
        val activity = context as? FragmentActivity ?: return
        val sheet = PhotoActionBottomSheetFragment()
        // On a result, the sheet closes, the path becomes the value and is shown, an earlier
        // "required" error is removed, and then the host listener is told.
        sheet.photoImageEventListener = { file, uri ->
            sheet.dismiss()
            setInputValue(file.path)
            setFieldError(null)
            onImageResultListener?.invoke(file, uri)
        }
        sheet.show(activity.supportFragmentManager, "photo-sources")
    }

    /**
     * An empty path shows the centred placeholder icon; any other path loads the file, cropped to
     * fill the 140dp box.
     */
    private fun showPhoto(path: String) {
        if (path.isEmpty()) {
            photoView.scaleType = ImageView.ScaleType.CENTER
            photoView.setImageResource(photoClickIcon)
        } else {
            photoView.scaleType = ImageView.ScaleType.CENTER_CROP
            photoView.setImageURI(Uri.fromFile(File(path)))
        }
    }

    override fun getFieldValue(): String = photoField?.defaultValue ?: ""

    override fun getInputValue(): String = getFieldValue()

    /**
     * A null value is stored as "", which brings the placeholder icon back.
     */
    override fun setInputValue(value: String?) {
        photoField?.defaultValue = value ?: ""
        showPhoto(getFieldValue())
    }

    override fun setFieldError(error: String?) {
        errorView.text = error
        // GONE, rather than INVISIBLE, means an absent error takes no space under the box.
        errorView.visibility = if (error.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun validate(): ValidationResult {
        val label = photoField?.label ?: "Photo"
        // Only a required field with an empty value fails; a field with no label yields "Photo is
        // required".
        return if (photoField?.isRequired() == true && getFieldValue().isEmpty()) {
            ValidationResult(false, "$label is required")
        } else {
            ValidationResult(true)
        }
    }
}
