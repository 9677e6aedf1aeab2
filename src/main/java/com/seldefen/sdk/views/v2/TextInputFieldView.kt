/*
 * Supplies BaseTextInputFieldView's hooks for one TextInputEditText: attaching it, box and text
 * styling, keyboard type, length filter, change observer, and enable, disable and lock. Subclasses
 * such as the date field keep the edit text and override single hooks like setupInputType. The
 * typed text is both the value and the shown text, and each change is reported through
 * onInputValueChanged.
 */
package com.seldefen.sdk.views.v2

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputEditText
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.util.getDp
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.Product

/**
 * The default text field: a TextInputEditText in the filled box. The typed text is the field's
 * value.
 */
internal open class TextInputFieldView : BaseTextInputFieldView {

    /**
     * This is protected so subclasses can change its input type, focus and click handling.
     */
    protected val inputView: TextInputEditText = TextInputEditText(this.context)

    internal constructor(
        context: Context,
        field: Field,
        product: Product,
        seldeFenParams: SeldeFenParams
    ) : super(context, field, product, seldeFenParams) {
        // This runs in the constructor body, after inputView's initializer, so anything it calls
        // on this class finds the edit text in place.
        bootstrapAfterInit()
    }

    /** The field's current value is shown first (a rebuilt form, a prefilled idNumber); a launch param value then wins. */
    override fun initWithLaunchParams() {
        // An empty default is skipped, so it never blanks the box.
        field?.defaultValue?.let { if (it.isNotEmpty()) setInputValue(it) }
        super.initWithLaunchParams()
    }

    override fun applyBoxStyling() {
        endIconMode = END_ICON_NONE
    }

    override fun attachInputView() {
        addView(inputView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun enableField() {
        inputView.isEnabled = true
    }

    override fun disableField() {
        inputView.isEnabled = false
    }

    /**
     * Unlike disableField, the view stays enabled, so its text is not greyed out, but it can take
     * no focus and so cannot be typed into.
     */
    override fun lockField() {
        inputView.isFocusable = false
        inputView.isFocusableInTouchMode = false
    }

    override fun clearValue() {
        inputView.setText("")
    }

    override fun getInputValue(): String = inputView.text?.toString() ?: ""

    /**
     * setText fires the text watcher, so values set from code also reach onInputValueChanged.
     */
    override fun setInputValue(value: String?) {
        inputView.setText(value)
    }

    override fun setupInputFilters() {
        // For example, a max of 11 stops input at 11 characters, while a max of 0 or less means no
        // limit; assigning the empty array also drops any earlier filter.
        val max = getLengthValidationRule().max
        inputView.filters = if (max > 0) arrayOf(InputFilter.LengthFilter(max)) else arrayOf()
    }

    override fun setupInputType() {
        val type = field?.type ?: ""
        // The order decides overlaps: a phone field wins over a "number" type, and "password" wins
        // over an email field.
        inputView.inputType = when {
            field?.isPhoneField == true -> InputType.TYPE_CLASS_PHONE
            type == "number" || type == "number-string" -> InputType.TYPE_CLASS_NUMBER
            type == "password" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            field?.isEmailField == true -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
    }

    override fun setupInputViewAppearance() {
        // With the background removed, the edit text draws no underline of its own, and the filled
        // box around it is the only frame.
        inputView.background = null
        inputView.textSize = 15f
        inputView.setPadding(8.getDp(), 20.getDp(), 8.getDp(), 10.getDp())
        inputView.typeface = ResourcesCompat.getFont(context, R.font.open_sans)
    }

    override fun setupValueChangeObserver() {
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val value = s?.toString() ?: ""
                // The same string is passed twice because, for this view, the shown text is the
                // value.
                onInputValueChanged(value, value)
            }
        })
    }
}
