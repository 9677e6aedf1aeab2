/*
 * Builds a section header for a form group: a thin grey divider line followed by the group's label
 * drawn in its accent color. Only the secondary constructor builds the children. It stores the
 * group and the flag and then calls init(), so a view made with only the primary constructor stays
 * empty.
 */
package com.seldefen.sdk.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.seldefen.sdk.R
import com.seldefen.sdk.data.models.Field

class GroupTitleView @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null) :
    LinearLayout(context) {
    /**
     * Holds an empty group until the secondary constructor replaces it. init() reads this value,
     * so it must be assigned before init() runs.
     */
    private var formGroup: Field.FormGroup = Field.FormGroup()
    private var ignoreLine: Boolean = false

    @SuppressLint("UseCompatLoadingForDrawables")
    constructor(context: Context, formGroup: Field.FormGroup, ignoreLine: Boolean = false, defStyle: Int = 0) : this(context) {
        this.formGroup = formGroup
        this.ignoreLine = ignoreLine
        // Runs after both assignments because init() reads formGroup and ignoreLine. Calling it
        // earlier would draw the empty default group.
        this.init()
    }


    @SuppressLint("ResourceAsColor")
    fun init() {
        setPadding(0, 32, 0, 32)
        orientation = VERTICAL

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply { setMargins(0, 16, 0, 16) }

        // The divider is 5 px tall and full width. Its 64 px bottom margin sets the gap between it
        // and the label.
        val line = View(context).apply {
            setBackgroundColor(Color.parseColor("#ffF5F5F5"))
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                5
            ).apply { setMargins(0, 0, 0, 64) }
        }

        val label = TextView(context).apply {
            text = formGroup.label
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_semibold)
            textSize = 14.0f
            setTextColor(formGroup.accentColor)
            setPadding(0, 16, 0, 40)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            )
        }

        // When ignoreLine is true, only the label is added, which suits a header that needs no
        // separator above it.
        if (!ignoreLine) addView(line)
        addView(label)
    }
}
