package com.seldefen.sdk.views.v2

import android.app.DatePickerDialog
import android.content.Context
import android.text.InputType
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.Product
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A date field: it cannot be typed into; a tap opens a date picker, and the chosen date is shown
 * and kept in the field's format (validation.format, by default yyyy-MM-dd).
 */
internal class DateInputFieldView(
    context: Context,
    field: Field,
    product: Product,
    seldeFenParams: SeldeFenParams
) : TextInputFieldView(context, field, product, seldeFenParams) {

    override fun setupInputType() {
        inputView.inputType = InputType.TYPE_NULL
        inputView.isFocusable = false
        // A value preset by the host is locked: no picker.
        if (!isValuePresetFromLaunchParams) {
            inputView.setOnClickListener { pickDate() }
        }
    }

    private fun pickDate() {
        val format = SimpleDateFormat(field?.validation?.format ?: "yyyy-MM-dd", Locale.US)
        val calendar = Calendar.getInstance()
        // The picker opens on the current value, or on today.
        runCatching { format.parse(getInputValue()) }.getOrNull()?.let { calendar.time = it }
        DatePickerDialog(context, { _, year, month, day ->
            calendar.set(year, month, day)
            setInputValue(format.format(calendar.time))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
