/*
 * Places a bold title above another input view and passes every InputField call through to that
 * view. The secondary constructor calls the supplied lambda once, keeps the result and adds it
 * below the title only if it is an Android View. If the object was built with the primary
 * constructor alone, there is no inner view: validation fails, the getters return "" and the
 * setters do nothing.
 */
package com.seldefen.sdk.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.seldefen.sdk.R
import com.seldefen.sdk.data.models.ValidationResult
import com.seldefen.sdk.views.v2.InputField

class TitleViewWrapper<T : InputField> @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null) :
  LinearLayout(context), InputField {
  private var wrappedView: InputField? = null

  constructor(context: Context, title: String, mainView: () -> T) : this(context) {
    setPadding(0, 32, 0, 32)
    orientation = VERTICAL

    layoutParams = LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT
    )

    removeAllViews()

    val titleTV = TextView(context).apply {
      text = title
      typeface = ResourcesCompat.getFont(context, R.font.open_sansbold)
      textSize = 15.0f
      setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.textBasic)))
      setPadding(12, 0, 12, 40)
    }

    // The lambda runs here, after the title is built. The object it returns handles all later
    // calls whether or not it is shown.
    val view = mainView()
    wrappedView = view

    addView(titleTV)
    if (view is View) {
      addView(view)
    }
  }

  override fun setFieldError(error: String?) {
    wrappedView?.setFieldError(error)
  }

  /**
   * With no inner view, the result is a failed validation, so a bare wrapper never passes.
   */
  override fun validate(): ValidationResult = wrappedView?.validate() ?: ValidationResult(false)

  override fun getFieldValue(): String = wrappedView?.getFieldValue() ?: ""
  override fun getInputValue(): String = wrappedView?.getInputValue() ?: ""
  override fun setInputValue(value: String?) {
    wrappedView?.setInputValue(value)
  }

}
