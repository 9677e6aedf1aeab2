/*
 * Builds a horizontal row holding a fixed-width country dropdown followed by the given field view,
 * which stretches over the remaining width. The dropdown lists every code from
 * Locale.getISOCountries and cannot be typed into, so a code changes only by picking from the
 * list. Only a pick from the list calls countrySelectHandler; the preset countryShortCode is shown
 * without calling it.
 */
package com.seldefen.sdk.views.v2

import android.content.Context
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.seldefen.sdk.R
import com.seldefen.sdk.core.util.getDp
import java.util.Locale

/**
 * A phone field with a country picker (ISO country codes, e.g. "NG") in front of it. The chosen
 * country goes to countrySelectHandler.
 */
internal class CountryCodeFieldLayout(
    context: Context,
    val fieldView: TextInputFieldView,
    countryShortCode: String
) : LinearLayout(context) {

    /**
     * This is read when an item is clicked, so it can be set after construction; while it is null,
     * picks are only shown.
     */
    var countrySelectHandler: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        val countryLayout = TextInputLayout(context)
        BaseTextInputFieldView.applyDefaultBoxInitialization(countryLayout)
        val countryView = MaterialAutoCompleteTextView(countryLayout.context)
        // TYPE_NULL keeps the keyboard away, so the code can change only through a list pick.
        countryView.inputType = InputType.TYPE_NULL
        countryView.setPadding(8.getDp(), 20.getDp(), 0, 10.getDp())
        countryView.setAdapter(
            ArrayAdapter(context, R.layout.view_seldefen_dropdown_item, R.id.textViewLabel, Locale.getISOCountries().toList())
        )
        // Passing false turns off filtering, so the preset code does not narrow the list to
        // matching entries or pop it open, and no item click fires.
        countryView.setText(countryShortCode, false)
        countryView.setOnItemClickListener { parent, _, position, _ ->
            countrySelectHandler?.invoke(parent.getItemAtPosition(position) as String)
        }
        countryLayout.addView(countryView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        countryLayout.endIconMode = TextInputLayout.END_ICON_DROPDOWN_MENU
        addView(countryLayout, LayoutParams(96.getDp(), LayoutParams.WRAP_CONTENT).apply { marginEnd = 8.getDp() })
        // A width of 0 with weight 1 gives fieldView all the width left after the 96dp picker and
        // its 8dp margin.
        addView(fieldView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
