/*
 * Shows a non-cancelable confirm dialog with a title, a body and two themed buttons, built through
 * the nested Builder. build puts the four texts into the fragment's arguments bundle, and
 * onViewCreated reads them back with fallbacks. The click handlers, dismiss listener and
 * FragmentManager are copied straight into fields. Calling show() with no arguments then displays
 * the dialog through that stored manager. Each button click dismisses the dialog first and then
 * runs its handler, and any dismissal also reaches the optional dismiss listener.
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
import com.seldefen.sdk.databinding.ConfirmAlertDialogBinding

class ConfirmCloseAlertDialog : SeldeFenBaseDialogFragment() {
    private var title: String? = null
    private var body: String? = null
    /**
     * These defaults stay only if the arguments carry no button text. The Builder always supplies
     * one, so they matter only for instances created without it.
     */
    private var confirmButtonText = "Yes"
    private var rejectButtonText = "No"
    /**
     * Set only by Builder.build; while it is null, show() does nothing.
     */
    private var fragmentManager: FragmentManager? = null
    private var confirmHandler: (() -> Unit)? = null
    private var closeHandler: (() -> Unit)? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private lateinit var binding: ConfirmAlertDialogBinding

    /**
     * The dialog is dismissed before the handler runs, so the dismiss listener is notified through
     * onDismiss as well.
     */
    private fun onConfirmClicked(view: View) {
        this.dismiss()
        this.confirmHandler?.invoke()
    }

    private fun onCloseClicked(view: View) {
        this.dismiss()
        this.closeHandler?.invoke()
    }

    /**
     * Reads binding, so it works only after onCreateView has inflated it. Both buttons take their
     * style from the same UI config.
     */
    override fun applyTheme() {
        Themer.stylePrimaryButton(binding.acceptButton, this.sdkSettingsPref.getUiConfig())
        Themer.styleSecondaryButton(binding.cancelButton, this.sdkSettingsPref.getUiConfig())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the base class is discarded; the root of this inflated binding
        // becomes the dialog content.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ConfirmAlertDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so the two buttons and
        // programmatic dismissal are the only ways out.
        this.dialog?.setCancelable(false)
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.acceptButton.setOnClickListener(this::onConfirmClicked)
        binding.cancelButton.setOnClickListener(this::onCloseClicked)

        val bundle = requireArguments()

        // A null title from the Builder is stored as null and read back as null here, which gives
        // "Confirm". A null body becomes an empty string.
        title = bundle.getString(KEY_DIALOG_TITLE) ?: "Confirm"
        body = bundle.getString(KEY_DIALOG_BODY) ?: ""
        confirmButtonText = bundle.getString(KEY_CONFIRM_BUTTON) ?: confirmButtonText
        rejectButtonText = bundle.getString(KEY_DIALOG_NO) ?: rejectButtonText

        binding.messageBody.text = body
        binding.messageTitle.text = title
        binding.acceptButton.text = confirmButtonText
        binding.cancelButton.text = rejectButtonText
    }

    fun show() {
        val localFgtMgr = fragmentManager
        // The isAdded check skips showing an instance that is already attached, for example on a
        // repeated call.
        if (localFgtMgr != null && !this.isAdded) {
            this.show(localFgtMgr, "ConfirmCloseAlertDialog")
        }
    }

    /**
     * Each setter returns the Builder through apply, so calls can be chained. Unlike title and
     * body, the two button texts cannot be set to null.
     */
    data class Builder(
        var title: String? = null,
        var body: String? = null,
        var confirmButtonText: String = "Yes",
        var rejectButtonText: String = "No",
        var bFragmentManager: FragmentManager? = null,
        private var confirmEventHandler: (() -> Unit)? = null,
        private var closeEventHandler: (() -> Unit)? = null,
        private var onDismissListener: DialogInterface.OnDismissListener? = null
    ) {
        fun title(title: String?) = apply { this.title = title }
        fun closeActionHandler(closeListener: (() -> Unit)) =
            apply { this.closeEventHandler = closeListener }

        fun confirmActionHandler(actionListener: (() -> Unit)) =
            apply { this.confirmEventHandler = actionListener }

        fun body(body: String?) = apply { this.body = body }
        fun onDismiss(dismissListener: DialogInterface.OnDismissListener) =
            apply { this.onDismissListener = dismissListener }

        fun setFragmentMgr(fm: FragmentManager) =
            apply { this.bFragmentManager = fm }

        fun setConfirmButtonText(str: String) = apply { this.confirmButtonText = str }
        fun setRejectButtonText(str: String) = apply { this.rejectButtonText = str }


        fun build(): ConfirmCloseAlertDialog {
            val dlg = ConfirmCloseAlertDialog()
            val args = Bundle().apply {
                putString(KEY_DIALOG_TITLE, title)
                putString(KEY_DIALOG_BODY, body)
                putString(KEY_CONFIRM_BUTTON, confirmButtonText)
                putString(KEY_DIALOG_NO, rejectButtonText)
            }
            dlg.arguments = args
            dlg.confirmHandler = this.confirmEventHandler
            dlg.closeHandler = this.closeEventHandler
            dlg.dismissListener = this.onDismissListener
            // The handlers and the manager are passed as plain references, not through the
            // arguments bundle, so only the texts travel in arguments.
            dlg.fragmentManager = this.bFragmentManager

            return dlg
        }

    }

    companion object {
        /**
         * Bundle keys shared by build and onViewCreated; only their matching values matter.
         */
        const val KEY_DIALOG_TITLE = "title"
        const val KEY_DIALOG_BODY = "body"
        const val KEY_DIALOG_NO = "NO"
        const val KEY_CONFIRM_BUTTON = "YES"
    }
}
