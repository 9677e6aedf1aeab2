/*
 * Binds a Field model to a Material filled text box and gives subclasses one shared flow for
 * presets, value changes, validation and a loading spinner. Subclasses supply the real input view
 * through the abstract hooks, which bootstrapAfterInit calls in a fixed order after construction.
 * Each edit should pass through onInputValueChanged, which writes the value back into
 * field.defaultValue, notifies valueListener and, while allowAutoValidate is true, shows or clears
 * the error from validate. validate checks, in order, blank-but-required, then a regex or email
 * pattern, then length bounds, then specialValidation, and stops at the first failure.
 */
package com.seldefen.sdk.views.v2

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Patterns
import android.util.TypedValue

import androidx.core.content.ContextCompat
import androidx.core.content.res.getDrawableOrThrow

import com.google.android.material.textfield.TextInputLayout
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.util.isNotEmptyString
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.LengthValidation
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.ValidationResult
import com.seldefen.sdk.ui.productFieldsLogcat
import com.seldefen.sdk.views.FieldFiller

/**
 * Base view for text input fields.
 */
internal abstract class BaseTextInputFieldView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyle: Int = 0): TextInputLayout(context, attrs, defStyle), FieldFiller, InputField {

    var field: Field? = null
    var product: Product? = null
    var seldeFenParams: SeldeFenParams = SeldeFenParams()
    var valueListener: ValueListener? = null
    /**
     * Runs last in validate through validateSpecificRequirements, after all built-in checks have
     * passed.
     */
    var specialValidation: ((BaseTextInputFieldView) -> ValidationResult)? = null

    /**
     * setLoading(false) restores the icon mode and drawable saved by the most recent
     * setLoading(true).
     */
    private var savedEndIconMode = END_ICON_NONE
    private var savedEndIconDrawable: Drawable? = null

    val fieldModel: Field?
        get() = this.field
    /**
     * Only initWithLaunchParams sets this, and only when it applied a non-empty launch value.
     */
    var isValuePresetFromLaunchParams = false
        private set
    var allowAutoValidate = true

    /**
     * Used when the field has no length rule and is not a phone field, so the value may be at most
     * 196 characters.
     */
    val defaultLengthValidation = LengthValidation(min = 0, max = 196)
    val label: String
        get() {
            return this.field?.label ?: "Field"
        }
    /**
     * Reads the model's defaultValue, which onInputValueChanged keeps in step with edits; gives an
     * empty string when there is no field.
     */
    override fun getFieldValue(): String {
        return field?.defaultValue ?: ""
    }

    abstract fun attachInputView()
    abstract fun enableField()
    abstract fun disableField()
    abstract fun lockField()
    abstract fun clearValue()
    abstract fun setupInputFilters()
    abstract fun setupInputType()
    abstract fun setupInputViewAppearance()
    abstract fun setupValueChangeObserver()

    abstract fun applyBoxStyling()

    constructor(
        context: Context,
        field: Field,
        product: Product,
        seldeFenParams: SeldeFenParams,
        defStyle: Int = 0
    ) : this(context, null, defStyle) {
        this.field = field
        this.product = product
        this.seldeFenParams = seldeFenParams

        // The suffix marks the field's status, so a required field labelled "Email" gets the hint
        // "Email *".
        hint = if (field.isOptional) {
            "${field.label} (optional)"
        } else {
            "${field.label} *"
        }
    }

    companion object {
        /**
         * Enabling errors reserves space for error text; only the two top corners get a 14 radius
         * and the bottom stays square.
         */
        fun applyDefaultBoxInitialization(textInputLayout: TextInputLayout) {
            textInputLayout.apply {
                isErrorEnabled = true
                setBoxCornerRadii(14f, 14f, 0f, 0f)
                boxBackgroundMode = BOX_BACKGROUND_FILLED
                boxBackgroundColor = ContextCompat
                        .getColor(context, R.color.inputBgGrey)
                boxStrokeWidthFocused = 2
                boxStrokeWidth = 1
            }
        }
    }

    /**
     * Call once after construction; the launch-param preset is applied before
     * setupValueChangeObserver is called.
     */
    fun bootstrapAfterInit() {
        applyDefaultBoxInitialization(this)
        applyBoxStyling()

        initWithLaunchParams()
        setupInputViewAppearance()
        setupInputType()
        setupInputFilters()
        attachInputView()
        setupValueChangeObserver()
    }

    /**
     * A non-empty launch value becomes the field's defaultValue and the shown input, then the
     * field is disabled and locked against editing. Nothing happens when there is no field.
     */
    open fun initWithLaunchParams() {
        field?.let { f ->
            val launchParamValue = getLaunchParamValue(f, seldeFenParams)
            if (launchParamValue.isNotEmptyString()) {
                f.defaultValue = launchParamValue!!
                setInputValue(launchParamValue)
                isValuePresetFromLaunchParams = true
                disableField()
                lockField()
            }
        }
    }

    /**
     * A null fieldValue is stored as "". The listener receives inputValue rather than fieldValue,
     * so the two can differ.
     */
    fun onInputValueChanged(inputValue: String?, fieldValue: String?) {
        field?.defaultValue = fieldValue ?: ""
        productFieldsLogcat.logger().channel("BaseTextInputFieldView").scope("onInputValueChanged()")
            .debug("--> $label = $inputValue")
        valueListener?.onValueChanged(inputValue ?: "")
        if (allowAutoValidate) {
            val validationResult = validate()
            // A passing result clears any earlier error text.
            error = if (validationResult.pass) null else validationResult.error
        }
    }

    fun isOptional(): Boolean {
        // With no field the view counts as optional.
        return field?.isOptional ?: true
    }

    override fun setFieldError(error: String?) {
        this.error = error
    }

    fun setLoading(isLoading: Boolean = true) {
        if (isLoading) {
            savedEndIconMode = endIconMode
            savedEndIconDrawable = endIconDrawable
            endIconMode = END_ICON_CUSTOM
            endIconDrawable = progressBarDrawable
            (endIconDrawable as? Animatable)?.let {
                it.start()
            }
        } else {
            endIconMode = savedEndIconMode
            endIconDrawable = savedEndIconDrawable
        }
    }

    override fun validate(): ValidationResult {
        val inputValue = inputValue
        // A blank or whitespace-only value fails only when the field is required. An optional
        // blank value passes and skips every other check.
        if (inputValue.trim().isEmpty()) {
            return if (isRequired()) {
                productFieldsLogcat.logger().scope("validate()")
                    .debug("--> $label failed validation - required field")
                ValidationResult(pass = false, error = "$label is required")
            } else {
                ValidationResult(pass = true)
            }
        }
        // matches needs the whole input to fit, so "[0-9]+" rejects "12a". The email pattern is
        // used only when there is no validationTest.
        val fieldValidationTest = field?.validationTest ?: ""
        if (fieldValidationTest.isNotEmpty()) {
            val fieldRegexValidationTest = Regex(fieldValidationTest)
            if (!fieldRegexValidationTest.matches(inputValue)) {
                productFieldsLogcat.logger().scope("validate()").debug(
                    "--> $label: $inputValue - Failed field.validationTest validation - " +
                            fieldValidationTest
                )
                return ValidationResult(pass = false, error = "Invalid $label")
            }
        } else if (field?.isEmailField == true &&
            !Patterns.EMAIL_ADDRESS.matcher(inputValue).matches()) {
            productFieldsLogcat.logger().debug("--> $label failed validation - Invalid email address")
            return ValidationResult(pass = false, error = "Invalid $label")
        }
        val lengthValidation = getLengthValidationRule()
        // A bound of 0 turns that check off. Length counts the untrimmed value, so a phone field
        // with no length rule (max 15) fails at 16 characters.
        if (lengthValidation.max > 0 && inputValue.length > lengthValidation.max) {
            return ValidationResult(pass = false, error = "Exceeded max characters for $label")
        }
        if (lengthValidation.min > 0 && inputValue.length < lengthValidation.min) {
            return ValidationResult(pass = false, error = "Insufficient characters for $label")
        }
        // Apply specific validation checks
        val specificValidationCheck = validateSpecificRequirements()
        if (!specificValidationCheck.pass) {
            return specificValidationCheck
        }
        return ValidationResult(pass = true)
    }

    fun isRequired(): Boolean {
        return field?.isRequired ?: false
    }

    /**
     * A length rule set on the field wins; otherwise phone fields get 0..15 and other fields
     * 0..196. With no field the result is 0..0, which turns off both length checks.
     */
    fun getLengthValidationRule(): LengthValidation {
        return field?.let { f ->
            val validation = f.validation
            validation?.length ?: if (f.isPhoneField) LengthValidation(min = 0, max = 15)
            else defaultLengthValidation
        } ?: LengthValidation(min = 0, max = 0)
    }

    /**
     * When setting a field's [specialValidation] - ensure to return [ValidationResult] if an
     * invalid case happens - this will automatically be called within [InputField.validate]
     */
    open fun validateSpecificRequirements(): ValidationResult {
        return specialValidation?.invoke(this) ?: ValidationResult(true)
    }

    /**
     * Each read builds a new drawable from the theme's small progress-bar style, and it throws if
     * that style has no indeterminate drawable.
     */
    val progressBarDrawable: Drawable get() {
        val typedValue = TypedValue()
        // With resolveRefs false, data holds the style resource id that obtainStyledAttributes
        // needs next.
        context.theme.resolveAttribute(android.R.attr.progressBarStyleSmall, typedValue, false)
        val progressBarStyle = typedValue.data
        val attrs = intArrayOf(android.R.attr.indeterminateDrawable)
        val ta = context.obtainStyledAttributes(progressBarStyle, attrs)
        val drawable = ta.getDrawableOrThrow(0)
        // The TypedArray is recycled only after the drawable has been read from it.
        ta.recycle()
        return drawable
    }

    interface ValueListener {
        fun onValueChanged(value: String)
    }
}
