/*
 * Wraps a MaterialButton and a small spinner in a frame, so that a tap starts a SeldeFen launch
 * through MelveNex. Each constructor reads styled attributes in applyAttributes, which then builds
 * the inner button and queues the spinner. State set later by the fluent setters (params,
 * registerForResult, s, onClick) is read only when a click fires. A tap posts work that runs the
 * caller's onClick action first, then passes the stored params, result launcher and source to
 * MelveNex and launches with the hosting activity.
 */
package com.seldefen.sdk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.button.MaterialButton
import com.seldefen.sdk.R

/**
 * SeldeFenButton is a custom button that can be
 * used in place of a normal action button to perform
 * KYC flows.
 *
 */
class SeldeFenButton: FrameLayout {
    /**
     * Starts as a dp value; applyAttributes replaces it with pixels, so 32dp becomes 64px at
     * density 2.0.
     */
    private var logoSize: Float = 32f
    private var cornerRadius: Float = 6f
    /**
     * Left unset in the layout editor, so clickRunner needs a real Activity context to work.
     */
    private lateinit var activity: Activity
    private var params: SeldeFenParams? = null
    private var clickActions: Runnable? = null
    private var progressBar: ProgressBar? = null
    var button: MaterialButton? = null
        private set
    private var textAllCaps:Boolean = false
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var source:String = ""
    /**
     * After applyAttributes this holds either the styled color or the library's colorPrimary.
     */
    private var buttonColor:Int? = null
    private var textColor:Int = Color.WHITE
    private var text: String = "SeldeFen"

    /**
     * Outside edit mode the context must be an Activity, because any other context makes this cast
     * throw.
     */
    constructor(context: Context): super(context) {
        if (!isInEditMode)
            activity = context as Activity
        applyAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        if (!isInEditMode)
            activity = context as Activity
        applyAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        if (!isInEditMode)
            activity = context as Activity

        applyAttributes(attrs, defStyleAttr)
    }

    /**
     * Set click actions to be triggered on each button click
     *
     * @param clickAction to be executed on click. This can the one provided
     *                    from a normal button `setOnClickListener` method or can
     *                    be a custom runnable
     */
    fun onClick(clickAction: Runnable): SeldeFenButton {
        clickActions = clickAction
        return this
    }

    /**
     * Ignores any drawable, so the frame keeps no background of its own and color goes to the
     * inner button instead.
     */
    override fun setBackground(background: Drawable?) {
    }

    /**
     * Reports false until setupButton has created the inner button.
     */
    override fun isEnabled():Boolean{
        return button?.isEnabled ?: false
    }

    override fun setEnabled(enabled: Boolean) {
        button?.isEnabled = enabled
    }

    /**
     * Sends any color set on the frame to the inner button's tint.
     */
    override fun setBackgroundColor(color:Int) {
       setButtonColor(color)
    }

    /**
     * Set the button parameters to initiate a SeldeFen launch
     */
    fun params(params: SeldeFenParams): SeldeFenButton{
        this.params = params
        return this
    }

    /**
     * Set a callback `ActivityResultLauncher` to be called when SeldeFen
     * finishes processing the user's KYC data
     *
     * @param activityResultLauncher activity result launcher. A normal `registerForActivityResult`
     *                               function works on an activity in this context
     */
    fun registerForResult(activityResultLauncher: ActivityResultLauncher<Intent>): SeldeFenButton{
        this.resultLauncher = activityResultLauncher
        return this
    }

    /**
     * Set the source of the integration
     */
    fun s(sumber: String): SeldeFenButton{
        this.source = sumber
        return this
    }

    /**
     * Set Button background color
     */
    fun setButtonColor(@ColorInt color: Int): SeldeFenButton {
        // ColorStateList.valueOf gives one color for every state, so pressed and disabled states
        // share it.
        button?.backgroundTintList = ColorStateList.valueOf(color)
        return this
    }

    /**
     * Set Button text
     */
    fun setText(text: CharSequence): SeldeFenButton{
        // The value is stored in text as well as shown, and setupProgressBar reads it from there.
        this.text = text as String
        button?.text = text
        return this
    }

    /**
     * Set the color of the button text and logo
     */
    fun setTextColor(@ColorInt textColor: Int): SeldeFenButton {
        this.textColor = textColor
        button?.setTextColor(textColor)
        // Index 0 is the start (left) compound drawable, which setupButton fills with the logo, so
        // the logo follows the text color.
        button?.compoundDrawables?.get(0)?.let { DrawableCompat.setTint(it, this.textColor) }
        return this
    }

    private fun applyAttributes(
        attributes:AttributeSet?,
        defStyle:Int
    ) {
        // Values from XML take priority over the defaults, and defStyle lets a theme attribute
        // supply them.
        val attr = context.obtainStyledAttributes(attributes, R.styleable.SeldeFenButton, defStyle, 0)

        text = attr.getString(R.styleable.SeldeFenButton_text) ?: text

        buttonColor = attr.getColor(R.styleable.SeldeFenButton_buttonColor, ResourcesCompat.getColor(resources, R.color.colorPrimary, null))

        textColor = attr.getColor(R.styleable.SeldeFenButton_textColor, textColor)

        // Falls back to 32dp in pixels and raises anything under 16dp to 16dp, so a 10dp attribute
        // becomes 32px at density 2.0.
        logoSize = attr.getDimension(R.styleable.SeldeFenButton_logoSize, dpToPx(logoSize))
        if (logoSize < dpToPx(16f))
            logoSize = dpToPx(16f)

        // A negative radius is clamped to zero.
        cornerRadius = attr.getDimension(R.styleable.SeldeFenButton_cornerRadius, cornerRadius)
        if (cornerRadius < dpToPx(0f))
            cornerRadius = dpToPx(0f)

        textAllCaps = attr.getBoolean(R.styleable.SeldeFenButton_textAllCaps, false)

        // Recycling releases the TypedArray, so every attribute read must come before this line.
        attr.recycle()

        // Taps are handled by the inner button, not by the frame.
        isClickable = false
        setBackgroundColor(Color.TRANSPARENT)

        setPadding(0, 0, 0, 0)

        // The button must exist before the spinner is set up, because setupProgressBar also sets
        // its text and listener.
        setupButton(this)

        setupProgressBar(this)

        // Makes the editor preview redraw with the new children.
        if (isInEditMode) {
            invalidate()
            requestLayout()
        }
    }

    /**
     * The posted click work already runs on the main thread, where runOnUiThread runs its block at
     * once. The stored values go to MelveNex in this order, and launch comes last.
     */
    private val clickRunner = Runnable {
        activity.runOnUiThread {
            MelveNex.params(params)
            MelveNex.registerForResult(resultLauncher)
            MelveNex.s(source)
            MelveNex.launch(activity)
        }
    }

    /**
     * Posting delays the work until the current touch event has finished, and the onClick action
     * runs before the launch.
     */
    private val clickListener = OnClickListener {
        it.post {
            clickActions?.run()
            clickRunner.run()
        }
    }

    private fun setupButton(parentView: SeldeFenButton) {
        button = MaterialButton(context).also {
            it.text = text
            it.setTextColor(textColor)

            it.setSupportAllCaps(textAllCaps)
            // Zero minimums and zero insets let the button shrink to the frame's height instead of
            // keeping Material's default minimum and vertical insets.
            it.minHeight = 0
            it.minimumHeight = 0
            it.minLines = 1
            it.ellipsize = TextUtils.TruncateAt.END

            it.insetBottom = 0
            it.insetTop = 0
            it.elevation = -1f
            it.strokeWidth = 0
            it.strokeColor = ColorStateList.valueOf(Color.TRANSPARENT)
            // The order is left, top, right, bottom, so at density 2.0 this gives 16, 16, 28 and
            // 16 px.
            it.setPadding(
                    dpToPx(8f).toInt(), dpToPx(8f).toInt(),
                    dpToPx(14f).toInt(), dpToPx(8f).toInt())

            if (buttonColor != null)
                it.backgroundTintList = ColorStateList.valueOf(buttonColor!!)
            else
                it.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null))
            it.cornerRadius = cornerRadius.toInt()

            // setCompoundDrawables needs explicit bounds, so the logo is sized as a square of
            // logoSize pixels and tinted to match the text.
            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_seldefen_button_logo, null)?.let { logoDrawable->
                DrawableCompat.setTint(logoDrawable, textColor)
                logoDrawable.setBounds(0, 0, logoSize.toInt(), logoSize.toInt())
                it.setCompoundDrawables(logoDrawable, null, null, null)
            }
        }
        // The button fills the frame, so the frame's size decides the button's size.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also {
            it.gravity = Gravity.CENTER
        }

        parentView.addView(button, params)
        button?.setOnClickListener(clickListener)
    }

    private fun setupProgressBar(parentView: SeldeFenButton) {
        progressBar = ProgressBar(context).also{
            it.isIndeterminate = true
            it.visibility = View.INVISIBLE
            // A higher elevation than the button keeps the spinner drawn above it when shown.
            it.elevation = 24f
            it.indeterminateDrawable.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }

        // The spinner starts hidden, and nothing in this class shows it.
        progressBar?.visibility = View.INVISIBLE
        button?.text = text
        button?.setOnClickListener(clickListener)

        val params = LayoutParams(
            dpToPx(24f).toInt(),
            dpToPx(24f).toInt()
        ).also {
            it.gravity = Gravity.CENTER
        }
        // Adding the spinner is deferred to the view's queue, so it is added after the button and
        // sits last in the frame.
        parentView.post{
            parentView.addView(progressBar, params)
        }
    }

    /**
     * Converts dp to pixels using the screen density, so 24dp at density 3.0 gives 72px.
     */
    private fun dpToPx(dp:Float):Float{
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }
}
