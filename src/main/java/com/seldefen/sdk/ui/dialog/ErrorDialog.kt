/*
 * Shows a modal error message with an accept button and an optional second button, and is built
 * through the nested Builder. build() puts the four texts into the fragment arguments and hands
 * the callbacks and fragment manager to the instance as plain fields. onViewCreated then reads the
 * arguments back, fills in fallbacks and binds the views. Only the argument texts outlive a system
 * recreation; the callbacks and fragment manager do not.
 */
package com.seldefen.sdk.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.util.hide
import com.seldefen.sdk.core.util.show
import com.seldefen.sdk.databinding.FragmentErrorDialogBinding
import com.seldefen.sdk.modules.verifind.setWidthPercent

class ErrorDialog : SeldeFenBaseDialogFragment() {

    companion object {
        val TAG = ErrorDialog::class.java.simpleName
    }

    private lateinit var binding: FragmentErrorDialogBinding

    private var title: String? = null
    private var body: String? = null
    private var acceptButtonText: String = "OK"
    private var otherButtonText: String = ""

    private var onAcceptAction: (() -> Unit)? = null
    private var onOtherAction: (() -> Unit)? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Used only by show(). If the Builder got no fragment manager, show() does nothing.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * Dismisses first and then runs the action. A null action still closes the dialog.
     */
    private fun handleAcceptClick(v: View){
        dismiss()
        if (onAcceptAction != null)
            onAcceptAction!!()
    }

    private fun handleOtherClick(v: View){
        dismiss()
        if (onOtherAction != null)
            onOtherAction!!()
    }

    override fun applyTheme() {
        Themer.stylePrimaryButton(binding.acceptButton, sdkSettingsPref.uiConfig)
        Themer.styleSecondaryButton(binding.otherButton, sdkSettingsPref.uiConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        super.onCreateView(inflater, container, savedInstanceState)

        // This must be set here, because super.onViewCreated (called at the end of onViewCreated)
        // runs applyTheme, which reads the buttons from this binding.
        binding = FragmentErrorDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, so the base class has already cleared its shown flag when the listener
        // fires.
        super.onDismiss(dialog)

        onDismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

//        dialog modifications
        dialog?.apply {

//            set to false to avoid dismissing when touched outside
            setCancelable(false)

            setWidthPercent(this@ErrorDialog, 70)

            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }

        binding.acceptButton.setOnClickListener(::handleAcceptClick)
        // Visibility follows whether an action was supplied, not whether a text was.
        // otherButtonText alone never reveals the button.
        binding.otherButton.visibility = if (onOtherAction == null) View.GONE else View.VISIBLE
        binding.otherButton.setOnClickListener(::handleOtherClick)

        // Builder always writes all four keys. A title that was never set is stored as null, so it
        // falls back to "Error". Without arguments, the field defaults stay.
        arguments?.let {
            this.title = it.getString("_title") ?: "Error"
            this.body = it.getString("_body")

            this.acceptButtonText = it.getString("_acceptButtonText") ?: ""
            this.otherButtonText = it.getString("_otherButtonText") ?: "Cancel"
        }



        // The title is null here only when there are no arguments. The Builder's body defaults to
        // "", which shows an empty body; only body(null) hides it. Example:
        // Builder().fragmentManager(fm).show() gives the title "Error", an empty body and a lone
        // "OK" button.
        title?.let {
            binding.messageTitle.text = it
            binding.messageTitle.show()
        } ?: binding.messageTitle.hide()

        body?.let {
            binding.messageBody.text = it
            binding.messageBody.show()
        } ?: binding.messageBody.hide()

//        set default value to OK
        if (acceptButtonText.isEmpty()) {
            acceptButtonText = "OK"
        }

        // Together with the getString fallbacks, this means neither button can end up with a blank
        // label, even after acceptButtonText("") or otherButtonText("").
        if (otherButtonText.isEmpty()) {
            otherButtonText = "Cancel"
        }

        binding.acceptButton.text = acceptButtonText
        binding.otherButton.text = otherButtonText


        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The base show() also ignores the call while this instance is already shown or the manager's
     * state is saved.
     */
    fun show() {
        fragmentManager?.let {
            show(it, TAG)
        }
    }



    class Builder {
        private var title:String? = null
        private var body:String? = ""
        private var acceptButtonText: String = "OK"
        private var otherButtonText: String = "Cancel"
        private var fragmentManager: FragmentManager? = null
        private var onAcceptAction: (() -> Unit)? = null
        private var onOtherAction: (() -> Unit)? = null
        private var onDismissListener: DialogInterface.OnDismissListener? = null

        fun title(title:String?): Builder {
            this.title = title
            return this
        }

        fun body(body:String?): Builder {
            this.body = body
            return this
        }

        fun acceptButtonText(buttonText:String): Builder {
            this.acceptButtonText = buttonText
            return this
        }

        fun otherButtonText(buttonText:String): Builder {
            this.otherButtonText = buttonText
            return this
        }

        fun fragmentManager(fm: FragmentManager): Builder {
            this.fragmentManager = fm
            return this
        }

        fun onAcceptAction(onAcceptAction: (() -> Unit)): Builder {
            this.onAcceptAction = onAcceptAction
            return this
        }

        fun onOtherAction(onOtherAction: (() -> Unit)): Builder {
            this.onOtherAction = onOtherAction
            return this
        }

        fun onDismiss(onDismissListener: DialogInterface.OnDismissListener): Builder {
            this.onDismissListener = onDismissListener
            return this
        }





        /**
         * Each call creates a fresh instance. Two builds share the same callbacks but have
         * separate shown flags.
         */
        fun build(): ErrorDialog {

            val dialog = ErrorDialog()

            val bundle = Bundle().apply {
                putString("_title", this@Builder.title)
                putString("_body", this@Builder.body)
                putString("_acceptButtonText", this@Builder.acceptButtonText)
                putString("_otherButtonText", this@Builder.otherButtonText)
            }

            dialog.arguments = bundle
            dialog.fragmentManager = this.fragmentManager
            dialog.onAcceptAction = this.onAcceptAction
            dialog.onOtherAction = this.onOtherAction
            dialog.onDismissListener = this.onDismissListener

            return dialog
        }

        /**
         * Without fragmentManager(), this builds a dialog and shows nothing.
         */
        fun show(){
            val dialog = build()
            dialog.show()
        }


    }
}
