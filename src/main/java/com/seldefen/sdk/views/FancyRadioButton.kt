/*
 * Draws a Field as a label above a row of equal-width option cards, one card per Option in the
 * field's optionData, and records which card is picked. The secondary constructor selects the
 * option whose value equals field.defaultValue and then calls rebuildViews. rebuildViews clears
 * the layout and adds back the label and a new card row built by addOptionViews. A tap on a card
 * goes through onOptionSelected, which writes the option's value into field.defaultValue, notifies
 * clickListener and rebuilds so the new card takes the selected colours. Through InputField,
 * getInputValue returns the chosen option's value, and validate passes only when an option is
 * selected.
 */
package com.seldefen.sdk.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.data.models.Field
import com.seldefen.sdk.data.models.Option
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.ValidationResult
import com.seldefen.sdk.views.v2.InputField

/**
 * Used on its own, this constructor leaves field null and adds no children until rebuildViews is
 * called.
 */
class FancyRadioButton @JvmOverloads constructor(context: Context,
                      val attrs:AttributeSet? = null
    ): LinearLayout(context),InputField {

    var field:Field? = null
    var selectedOption:Option? = null
    var seldeFenParams = SeldeFenParams()

    constructor(context: Context,
                field: Field,
                product: Product,
                seldeFenParams: SeldeFenParams,
                clickListener: ((Option)->Unit)? = null) : this(context){

        this.field = field
        // Property initializers, including clickListener's null, run during the this(context)
        // call, so this assignment is not overwritten afterwards.
        this.clickListener = clickListener
        this.setPadding(0,32,0,78)
        this.orientation = VERTICAL
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The match is by value against defaultValue. With no match, no options or no default,
        // selectedOption stays null and every card is drawn unselected.
        this.selectedOption = this.field?.let { field->
            this.getOptions()?.firstOrNull{ opt-> opt.value == field.defaultValue}
        }
        rebuildViews()
    }

    private fun getOptions():List<Option>? {
        return this.field?.optionData?.options
    }

    var clickListener:((Option)->Unit)? = null



     /**
      * All children are removed first, so repeated calls replace the views instead of stacking
      * them. Each call creates new card views and new click listeners.
      */
     fun rebuildViews() {
        this.removeAllViews()

        val textView = TextView(this.context)
        textView.text = field?.label
        textView.typeface = ResourcesCompat.getFont(textView.context, R.font.open_sansbold)
        textView.textSize = 15f
        textView.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(textView.context, R.color.textBasic)))
        textView.setPadding(0, 0, 0, 40)


        val container = LinearLayout(context).apply {
            orientation = HORIZONTAL
            layoutParams =  LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )

        }
        addOptionViews(container)

        this.addView(textView)
        this.addView(container)

    }




    /**
     * This is field.defaultValue, which onOptionSelected overwrites with the tapped option's
     * value. After a tap it therefore equals getInputValue.
     */
    override fun getFieldValue(): String {
        return this.field?.defaultValue ?: ""
    }

    override fun getInputValue(): String {
        return this.selectedOption?.value ?: ""
    }

    override fun setInputValue(value: String?) {
        if (value != null){
            // The match is on label, ignoring case, not on value: for example, "yes" selects an
            // option labelled "Yes".
            this.selectedOption = this.getOptions()?.firstOrNull { option->
                option.label.lowercase() == value.lowercase()
            }
            if (this.selectedOption != null){
                rebuildViews()
            }
        }else{
            this.selectedOption = null
        }
    }

    override fun setFieldError(error: String?) {

    }

    /**
     * The message is filled in even when the result is valid. With a null field it reads "Field is
     * required".
     */
    override fun validate(): ValidationResult {
        return ValidationResult(this.selectedOption != null,
            "${this.field?.label ?: "Field"} is required")
    }


    /**
     * This does nothing when the field or its options are null. Each option becomes a vertical
     * card that holds the same icon and the option's label.
     */
    fun addOptionViews(container:LinearLayout){
        this.getOptions()?.run {
            forEachIndexed { index, option ->


                val lay = LinearLayout(this@FancyRadioButton.context).apply{
                    gravity = Gravity.START
                    orientation = VERTICAL
                    setPadding(64, 56, 64, 56)
                }

                ImageView(lay.context).apply {
                    setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.assets))

                    setPadding(0, 16, 0, 16)
                    this.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                }.also {
                    lay.addView(it)
                }

                TextView(lay.context).apply {
                    typeface = ResourcesCompat.getFont(context, R.font.open_sans)
                    text = option.label
                    setPadding(0, 16, 0, 16)
                }.also {
                    lay.addView(it)
                }

                // Each card's listener captures its own option, so a tap reports that card's
                // option and not the view it came from.
                lay.setOnClickListener {
                    onOptionSelected(option,it)
                }

                lay.setBackgroundResource(R.drawable.curve_outline)
                // The cast needs curve_outline to load as a GradientDrawable, or it throws
                // ClassCastException. mutate() gives each card its own copy of the resource's state.
                val cardBackground = lay.background.mutate() as GradientDrawable

                // The comparison uses ==, so Option's equals decides which card is highlighted.
                if (this@FancyRadioButton.selectedOption == option){

                    cardBackground.setColor(Color.parseColor("#ffEBF1FD"))
                    cardBackground.setStroke(3, Color.parseColor("#ff3374EF"))
                    lay.children.forEach {
                        if (it is ImageView){
                            it.imageTintList = ColorStateList.valueOf(Color.parseColor("#ff3374EF"))
                        }
                        if (it is TextView){
                            it.setTextColor(Color.parseColor("#ff3374EF"))
                        }
                    }
                }else{
                    cardBackground.setColor(Color.parseColor("#ffF5F5F5"))
                    cardBackground.setStroke(0, Color.parseColor("#ffF5F5F5"))
                    lay.children.forEach {
                        if (it is ImageView){
                            it.imageTintList = ColorStateList.valueOf(Color.parseColor("#ffA1A1A1"))
                        }
                        if (it is TextView){
                            it.setTextColor(Color.parseColor("#ff444444"))
                        }
                    }

                }
                lay.background = cardBackground
                // The tag is the option label, so a card can be found by its label among the
                // container's children.
                lay.tag = option.label

                // Width 0 with weight 1 splits the row evenly among all cards. Every card except
                // the last gets a 32 px right margin, so three options give two gaps.
                container.addView(lay, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                    setMargins(0, 0, if (index == lastIndex) 0 else 32, 0)
                })

            }

        }

    }


    /**
     * defaultValue is written before the equality check. A tap on the card that is already
     * selected still stores its value but skips the listener and the rebuild.
     */
    private fun onOptionSelected(option:Option,view: View){
        field?.defaultValue = option.value
        if (option == selectedOption)return
        selectedOption = option
        clickListener?.invoke(option)
        // The rebuild runs addOptionViews again, so the highlight moves to the new selection.
        rebuildViews()
    }




}
