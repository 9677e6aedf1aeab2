/*
 * Shows a Field as a Material checkbox and keeps the field's defaultValue equal to "true" or
 * "false" as the box changes. Each change also goes to checkedStateListener. validate always
 * passes, and both getFieldValue and getInputValue report the checked state as text.
 */
package com.seldefen.sdk.views.v2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat

import com.google.android.material.checkbox.MaterialCheckBox
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.ValidationResult

/**
 * A view to display a checkbox option.
 */
internal class CheckboxInputFieldView @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null):
    MaterialCheckBox(context), InputField {

    private var field: Field? = null
    val value: Boolean
        get() {
            return isChecked
        }
    var checkedStateListener: ((Boolean) -> Unit)? = null

    constructor(
        context: Context,
        field: Field,
        product: Product,
        seldeFenParams: SeldeFenParams,
        defStyle: Int = 0
    ) : this(context, null) {
        this.field = field
        setPadding(0, 0, 0, 0)
        setText(field.label)
        typeface = ResourcesCompat.getFont(context, R.font.open_sans)
        setTextColor(Color.parseColor("#727272"))
        // An empty default is stored as "false" and leaves the box as it is. Any other default
        // goes through setInputValue.
        val fieldDefaultValue = field.defaultValue ?: ""
        if (fieldDefaultValue.isEmpty()) {
            field.defaultValue = "false"
        } else {
            setInputValue(field.defaultValue)
        }
        // This listener is attached after the initial value is set, so the preset does not fire
        // checkedStateListener.
        setOnCheckedChangeListener { _, isChecked ->
            this@CheckboxInputFieldView.field?.defaultValue = isChecked.toString()
            checkedStateListener?.invoke(isChecked)
        }
        // Moves the view 12 pixels left and up.
        val offset = -12f
        translationX = offset
        translationY = offset
    }

    override fun setInputValue(value: String?) {
        // Case-insensitive, so "TRUE" checks the box; null or any other text unchecks it.
        isChecked = value?.lowercase() == "true"
    }

    override fun validate(): ValidationResult {
        return ValidationResult(pass = true)
    }

    override fun setFieldError(error: String?) {
        this.error = error
    }

    override fun getFieldValue(): String {
        return inputValue
    }

    override fun getInputValue(): String {
        return isChecked.toString()
    }
}
