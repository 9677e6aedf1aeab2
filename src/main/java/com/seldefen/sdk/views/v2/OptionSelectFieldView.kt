/*
 * A dropdown field built on a MaterialAutoCompleteTextView. Options come from the field's option
 * data at construction or from setOptions. They are indexed by label in optionMap and shown
 * through an ArrayAdapter. A TextWatcher fixes case-mismatched labels, reports each text change
 * and posts an OptionValueTask to the main handler; the task writes the matched option's value
 * into field.defaultValue and notifies the OptionSelectedListener. Picking an item whose trimmed,
 * lowercased label is "other" adds a free-text TextInputFieldView whose input is stored as a
 * synthetic option.
 */
package com.seldefen.sdk.views.v2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.util.getDp
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.Option
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.ValidationResult
import com.seldefen.sdk.ui.productFieldsLogcat
import com.seldefen.sdk.views.FieldFiller

internal class OptionSelectFieldView : BaseTextInputFieldView, FieldFiller {

    private var otherInputView: TextInputFieldView? = null
    private var otherInputMode = false
    /**
     * Keyed by option label. bindOptionsList only adds or replaces entries, so labels bound by an
     * earlier list stay resolvable here.
     */
    private val optionMap = mutableMapOf<String, Option>()
    private var options = mutableListOf<Option>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts as a no-op so the first removeCallbacks in the watcher always has a runnable to
     * target.
     */
    private var pendingRunnable: Runnable = Runnable {}
    /**
     * Kept so the constructor can detach the watcher while it writes the default label.
     */
    private var valueChangeWatcher: TextWatcher? = null
    private lateinit var otherHandler: OtherHandler
    private lateinit var autoCompleteView: MaterialAutoCompleteTextView
    private var optionSelectedListener: OptionSelectedListener? = null

    internal constructor(context: Context) : this(context, null)

    /**
     * The lateinit views are assigned after the superclass constructor and before
     * bootstrapAfterInit. Any override reached from it that touches autoCompleteView needs it
     * assigned first.
     */
    internal constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        otherHandler = OtherInputHandler()
        autoCompleteView = MaterialAutoCompleteTextView(this.context)
        bootstrapAfterInit()
    }

    internal constructor(
        context: Context,
        field: Field,
        product: Product,
        seldeFenParams: SeldeFenParams,
        clickListener: ((Option) -> Unit)? = null
    ) : super(context, field, product, seldeFenParams) {
        this.clickListener = clickListener
        otherHandler = OtherInputHandler()
        autoCompleteView = MaterialAutoCompleteTextView(this.context)
        bootstrapAfterInit()
        this.field?.run {
            // Nothing to bind when the field has neither static options nor URL-loaded temporary
            // options.
            if (!hasOptions && optionData?.urlTempOptions == null) {
                return@run
            }

            // When hasOptions is true, the static options win over urlTempOptions.
            var optionList = optionData?.let {
                if (hasOptions) it.options else it.urlTempOptions
            }
            if (optionList != null) {
                // keep only the options whose dependency matches the parent field's value (URL
                // options have no parent field: the server already filtered them by the provider)
                if (optionList.firstOrNull()?.dependsOn != null && parentField != null) {
                    // An option survives if any of its dependsOn entries has a fieldValue equal to
                    // the parent's defaultValue. With parent value "A", an option depending on "A"
                    // stays, one depending only on "B" is dropped, and one with null dependsOn is
                    // dropped.
                    optionList = optionList.filter { option ->
                        option.dependsOn?.find { parentField?.defaultValue == it.fieldValue } != null
                    }
                }

                options = optionList as MutableList<Option>
                bindOptionsList(optionList)
                this@OptionSelectFieldView.enableField()
                // Case-insensitive label match against whatever text the view already holds.
                val selectedOption = optionList.find { option ->
                    option.label.lowercase() == this@OptionSelectFieldView.getInputValue().lowercase()
                }
                this@OptionSelectFieldView.selectedOption = selectedOption
                this@OptionSelectFieldView.field?.run {
                    // A non-empty defaultValue overrides the text match; it is matched by value,
                    // not label. If no option has that value, selectedOption becomes null.
                    if (!defaultValue.isNullOrEmpty()) {
                        //verify and quietly accept it
                        val match = optionList.find { it.value == defaultValue }
                        this@OptionSelectFieldView.selectedOption = match
                        match?.label?.let {
                            // Detaching the watcher keeps this programmatic setText from
                            // scheduling onOptionValueSet. Passing false to setText skips
                            // autocomplete filtering, so no dropdown pops up.
                            autoCompleteView.removeTextChangedListener(valueChangeWatcher)
                            autoCompleteView.setText(it, false)
                            autoCompleteView.addTextChangedListener(valueChangeWatcher)
                        }
                    }
                }
            }
        }

        // Runs after the option block because that block calls enableField. Doing this earlier
        // would leave a preset field editable.
        if (isValuePresetFromLaunchParams) {
            disableField()
            lockField()
        }
    }

    var selectedOption: Option? = null
        private set
    private var clickListener: ((Option) -> Unit)? = null

    override fun applyBoxStyling() {
        endIconMode = END_ICON_DROPDOWN_MENU
        setEndIconDrawable(R.drawable.ic_dropdown)
    }

    override fun attachInputView() {
        addView(autoCompleteView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Only the adapter and the text are reset. The options list and optionMap keep their entries.
     */
    fun clearOptions() {
        autoCompleteView.setAdapter(ArrayAdapter(context, R.layout.view_seldefen_dropdown_item, R.id.textViewLabel, listOf<String>()))
        clearValue()
    }

    /**
     * The empty text goes through the watcher, which leaves other-input mode, restores the
     * dropdown icon and immediately posts a null option.
     */
    override fun clearValue() {
        selectedOption = null
        autoCompleteView.setText("")
    }

    override fun disableField() {
        endIconMode = END_ICON_NONE
        endIconDrawable = null
        autoCompleteView.isEnabled = false
    }

    override fun enableField() {
        endIconMode = END_ICON_DROPDOWN_MENU
        setEndIconDrawable(R.drawable.ic_dropdown)
        autoCompleteView.isEnabled = true
    }

    override fun getInputValue() = autoCompleteView.text.toString()

    /**
     * The touch listener consumes every touch so the dropdown cannot open. A later bindOptionsList
     * replaces this listener.
     */
    override fun lockField() {
        autoCompleteView.isFocusable = false
        endIconMode = END_ICON_NONE
        endIconDrawable = null
        autoCompleteView.setOnTouchListener { _, _ ->
            true
        }
    }

    /**
     * Unlike the constructor's default-label write, this keeps the watcher attached, so the new
     * text is processed like typed input.
     */
    override fun setInputValue(value: String?) {
        autoCompleteView.setText(value)
    }

    fun setOptionSelectedListener(listener: OptionSelectedListener) {
        optionSelectedListener = listener
    }

    fun setOptions(options: List<Option>) {
        setLoading(false)
        // Auto-validation is switched off while the adapter is rebuilt and switched back on
        // afterwards.
        allowAutoValidate = false
        this.options = options as MutableList<Option>
        bindOptionsList(options)
        allowAutoValidate = true
        // For URL-backed dropdowns, the loaded options are written back to urlTempOptions, which
        // is the list the data constructor reads.
        if (field?.isDropdownUrl == true) {
            field?.optionData?.urlTempOptions = options
        }
    }

    override fun setupInputFilters() {
        val filters = mutableListOf<InputFilter>().apply {
            // A LengthFilter is added only for a positive max; a max of zero or below leaves
            // length unlimited.
            if (getLengthValidationRule().max > 0) add(InputFilter.LengthFilter(getLengthValidationRule().max))
        }
        autoCompleteView.filters = filters.toTypedArray()
    }

    override fun setupInputType() {
        autoCompleteView.inputType = InputType.TYPE_CLASS_TEXT
    }

    override fun setupInputViewAppearance() {
        autoCompleteView.setBackground(null)
        autoCompleteView.textSize = 15f
        autoCompleteView.setPadding(8.getDp(), 20.getDp(), 8.getDp(), 10.getDp())
        autoCompleteView.typeface = ResourcesCompat.getFont(autoCompleteView.context, R.font.open_sans)
    }

    private fun applyClearIconMode() {
        endIconMode = END_ICON_CLEAR_TEXT
        setEndIconDrawable(R.drawable.ic_baseline_clear_24)
    }

    private fun applyDropdownIconMode() {
        endIconMode = END_ICON_DROPDOWN_MENU
        setEndIconDrawable(R.drawable.ic_dropdown)
    }

    private fun onOptionValueSet(option: Option?) {
        // A null option clears defaultValue to an empty string rather than leaving the previous
        // value.
        field?.defaultValue = option?.value ?: ""
        optionSelectedListener?.onOptionSelected(option)
        if (option == null) {
            productFieldsLogcat.logger().channel("OptionSelectFieldView").section("onOptionValueSet").debug("--> Current value is not among the provided options")
        }
    }

    override fun setupValueChangeObserver() {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val value = s?.toString() ?: ""
                if (value.isNotEmpty()) {
                    applyClearIconMode()
                } else {
                    otherHandler.exitOtherInputMode()
                    applyDropdownIconMode()
                }

                //check caseSense dupes
                if (optionMap.keys.isNotEmpty() && optionMap.keys.any { it != value && it.lowercase() == value.lowercase() }) {
                    val matchedValue = optionMap.keys.find { it != value && it.lowercase() == value.lowercase() }
                    setInputValue(matchedValue)
                    return
                }

                // Exact, case-sensitive label lookup; partial or unknown text yields a null
                // option.
                val option = optionMap[value]
                val internalValue = option?.value
                onInputValueChanged(value, internalValue)
                // Debounce: each change cancels the pending task. Empty text or an exact match is
                // posted at once, and anything else waits 500 ms. For example, after typing "Re"
                // then "Red" within 500 ms, the "Re" task is removed and the "Red" task runs
                // immediately.
                mainHandler.removeCallbacks(pendingRunnable)
                pendingRunnable = OptionValueTask(option)
                if (value.isEmpty() || option != null)
                    mainHandler.post(pendingRunnable)
                else
                    mainHandler.postDelayed(pendingRunnable, 500)
            }
        }
        autoCompleteView.addTextChangedListener(watcher)
        valueChangeWatcher = watcher
    }

    override fun validateSpecificRequirements(): ValidationResult {
        val inputValue = getInputValue()
        // Labels are compared case-sensitively. The check is skipped while free-text "other" input
        // is active or when there are no options.
        if (inputValue.isNotEmpty() && options.isNotEmpty() && !otherInputMode) {
            val found = options.find {
                it.label == inputValue
            }
            if (found == null) return ValidationResult(false, "Invalid $label value")
        }
        return super.validateSpecificRequirements()
    }

    private fun bindOptionsList(optionList: List<Option>) {
        for (o in optionList) {
            optionMap[o.label] = o
        }
        val dataList = ArrayList<String>(optionList.size)
        optionList.forEach {
            dataList.add(it.label)
        }
        val arrayAdapter = ArrayAdapter<String>(
            context,
            R.layout.view_seldefen_dropdown_item,
            R.id.textViewLabel,
            dataList
        )
        // Suggestions start after a single typed character.
        autoCompleteView.threshold = 1
        autoCompleteView.dropDownVerticalOffset = 2.getDp()
        autoCompleteView.setAdapter(arrayAdapter)
        autoCompleteView.setOnItemClickListener { parent, view, position, id ->
            val label = arrayAdapter.getItem(position)
            val selected = optionMap[label]
            selectedOption = selected
            clickListener?.invoke(selected!!)
            // Other-input mode is exited before it is entered, so selecting "Other" twice does not
            // stack two extra input views.
            when (label?.lowercase()?.trim()) {
                "other" -> {
                    otherHandler.exitOtherInputMode()
                    otherHandler.enterOtherInputMode()
                }
                else -> {
                    otherHandler.exitOtherInputMode()
                }
            }
        }

        // This checks this.options, which both callers assign before binding. With three options,
        // for example, typing is disabled. Touches are consumed, and the list opens on finger
        // release.
        if (this.options.size < 4) {
            productFieldsLogcat.logger().channel("custom-views").scope("OptionSelectFieldView:bindOptionsList").debug("[${this@OptionSelectFieldView.field?.code}] shouldPreventTyping=${true}")
            //when setting if to true, we need to prevent typing
            autoCompleteView.inputType = InputType.TYPE_NULL
            autoCompleteView.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_UP) {
                        autoCompleteView.showDropDown()
                    }
                    return true
                }
            })
        } else {
            productFieldsLogcat.logger().channel("custom-views").scope("OptionSelectFieldView:bindOptionsList").debug("[${this@OptionSelectFieldView.field?.code}] shouldPreventTyping=${false}")
            //when setting if to false, we need to allow typing
            autoCompleteView.setOnTouchListener(null)
        }
    }

    /**
     * Captures the option when the task is scheduled, so a delayed run reports the value matched
     * at that moment.
     */
    private inner class OptionValueTask(private val option: Option?) : Runnable {
        override fun run() {
            onOptionValueSet(option)
        }
    }

    private inner class OtherInputHandler : OtherHandler {

        override fun enterOtherInputMode() {
            // Both field and product are required to build the extra input, so nothing changes if
            // either is null.
            if (field == null || product == null) return
            otherInputMode = true
            // The extra input reuses the field's settings as a string type, labelled "Enter " plus
            // the original label.
            val otherField = field!!.copy(type = "string", label = "Enter ${field!!.label}")
            val inputView = TextInputFieldView(context, otherField, product!!, seldeFenParams)
            inputView.valueListener = object : BaseTextInputFieldView.ValueListener {
                // The previous synthetic option, found by its internalId, is removed first, so at
                // most one typed-in option exists. Its label and value both equal the typed text,
                // and that text is written straight into field.defaultValue.
                override fun onValueChanged(value: String) {
                    val otherCopy = Option(value, value, internalId = "__otherValueOption")
                    options.run {
                        val existing = options.find {
                            it.internalId == "__otherValueOption"
                        }
                        if (existing != null) {
                            options.remove(existing)
                            optionMap.remove(existing.label)
                        }
                        add(otherCopy)
                        optionMap[otherCopy.label] = otherCopy
                        field?.defaultValue = value
                    }
                }
            }
            otherInputView = inputView
            this@OptionSelectFieldView.addView(otherInputView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            otherInputView?.requestFocus()
        }

        /**
         * Only the mode flag is reset and the view is detached; the otherInputView reference is
         * kept.
         */
        override fun exitOtherInputMode() {
            otherInputMode = false
            removeView(otherInputView)
        }
    }

    /**
     * Enter and exit for the free-text input shown when the "other" option is picked.
     */
    interface OtherHandler {
        fun enterOtherInputMode()
        fun exitOtherInputMode()
    }

    /**
     * Receives the resolved option after the debounce, or null when the text matches no option.
     */
    interface OptionSelectedListener {
        fun onOptionSelected(selected: Option?)
    }

}
