/*
 * A form input holding a whole number that the user changes with minus and plus buttons. The count
 * is kept twice, in the count field and as text in the field's defaultValue, and every change
 * updates both before calling rebuild(). rebuild() clears and recreates every child so that the
 * shown number matches count. The value getters read defaultValue, so they return the count as
 * text, or "" when no field was given.
 */
package com.seldefen.sdk.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.ValidationResult
import com.seldefen.sdk.views.v2.InputField

class StepperButton @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null) : LinearLayout(context),
    InputField {
    /**
     * Null only when the primary constructor alone was used. The title text is then null and both
     * getters return "".
     */
    private var field: Field? = null
    private var count: Int = 0
    private var seldeFenParams: SeldeFenParams = SeldeFenParams()

    @SuppressLint("UseCompatLoadingForDrawables")
    constructor(
        context: Context,
        field: Field,
        product: Product,
        seldeFenParams: SeldeFenParams,
        defStyle: Int = 0
    ) : this(context) {
        this.field = field
        // A missing or non-numeric default starts at 0, and the value getters read 0 too. A
        // negative default is kept as it is, which makes validate() fail.
        this.count = this.field?.defaultValue?.toIntOrNull() ?: 0
        // Writes the normalized count back, so a default of "abc" is stored as "0" and the getters
        // agree with count from the start.
        this.field?.defaultValue = this.count.toString()

        this.rebuild()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun rebuild() {
        // Clearing first makes each call replace the row rather than append a second copy. Every
        // click therefore rebuilds all child views.
        removeAllViews()

        setPadding(0, 32, 0, 0)
        orientation = HORIZONTAL

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        )

        val title = TextView(context).apply {
            text = field?.label
            typeface = ResourcesCompat.getFont(context, R.font.open_sansbold)
            textSize = 15.0f
            setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.textBasic)))
            setPadding(0, 16, 0, 40)
            // A width of 0 with weight 2 lets the title take the space left over beside the
            // counter, which wraps its content.
            layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
            ).apply { weight = 2.0f }
        }

        val counter = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            )
        }

        val decrement = image(R.drawable.square_decrement) {
            // At 0, newCount is -1 and fails the check, so pressing minus leaves count at 0 and
            // does not redraw.
            val newCount = this.count - 1
            if (newCount >= 0) {
                this.count = newCount
                this.field?.defaultValue = newCount.toString()
                rebuild()
            }
        }

        val countTV = LinearLayout(counter.context).apply {
            gravity = Gravity.CENTER
            // The fixed 120 px width keeps the buttons from shifting when the number of digits
            // changes.
            layoutParams = LayoutParams(
                120, LayoutParams.WRAP_CONTENT,
            ).apply { setMargins(16, 0, 16, 0) }

            addView(TextView(context).apply {
                text = count.toString()
                typeface = ResourcesCompat.getFont(context, R.font.open_sans)
            })
        }

        val increment = image(R.drawable.square_increment) {
            val newCount = this.count + 1
            // The check rejects a step whose result is still negative, as with a default of -3
            // going to -2. It also rejects the step when count is Int.MAX_VALUE and the sum wraps
            // to a negative number.
            if (newCount >= 0) {
                this.count = newCount
                this.field?.defaultValue = newCount.toString()
                rebuild()
            }
        }

        with(counter) {
            addView(decrement)
            addView(countTV)
            addView(increment)
        }

        addView(title)
        addView(counter)
    }

    override fun getFieldValue(): String = this.field?.defaultValue ?: ""

    @SuppressLint("UseCompatLoadingForDrawables")
    fun image(@DrawableRes drawableRes: Int, onClick: OnClickListener): ImageView = ImageView(context).apply {
        setImageDrawable(AppCompatResources.getDrawable(context, drawableRes))
        setPadding(0, 16, 0, 16)
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )

        setOnClickListener(onClick)
    }

    /**
     * Fails only when count is negative, which only a negative default can produce. The message
     * uses the field label, or "Field" when there is none.
     */
    override fun validate(): ValidationResult = ValidationResult(
        this.count >= 0,
        "${field?.label ?: "Field"} is required"
    )

    override fun setFieldError(error: String?) {

    }

    override fun getInputValue(): String = this.field?.defaultValue ?: ""

    /**
     * Adds the parsed number to the current count instead of replacing it. With count 2, "3" gives
     * 5, and "x" parses as 0, so it only redraws. A total below zero is ignored, so count 2 with
     * "-5" stays 2.
     */
    override fun setInputValue(value: String?) {
        if (value == null) return

        val newCount = this.count + (value.toIntOrNull() ?: 0)

        if (newCount >= 0) {
            this.count = newCount
            this.field?.defaultValue = newCount.toString()
            rebuild()
        }
    }


}
