/*
 * Shows a one-button dialog from dialog_verifind_confirmed on a transparent window 70% of the
 * screen wide; onViewCreated reads the arguments and wires the button, and applyTheme styles that
 * button.
 */
package com.seldefen.sdk.modules.verifind

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.ui.dialog.SeldeFenBaseDialogFragment

/**
 * A success notice with one button. Arguments: "title", "btnText" and "cancellable" (Boolean,
 * default true). The button dismisses the dialog, then runs onButtonClicked.
 */
class ConfirmedDialog : SeldeFenBaseDialogFragment() {

    /**
     * Not kept in the arguments, so a dialog re-created by the system has no callback and its
     * button only dismisses.
     */
    var onButtonClicked: (() -> Unit)? = null

    private lateinit var button: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_verifind_confirmed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        button = view.findViewById(R.id.confirmedButton)
        val args = arguments ?: Bundle()
        // With false, back press and outside taps do not close it; only the button does.
        isCancelable = args.getBoolean("cancellable", true)
        dialog?.apply {
            setWidthPercent(this@ConfirmedDialog, 70)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        view.findViewById<TextView>(R.id.confirmedTitle).text = args.getString("title") ?: ""
        args.getString("btnText")?.let { button.text = it }
        button.setOnClickListener {
            dismiss()
            onButtonClicked?.invoke()
        }
        // Called after button is assigned; applyTheme reads the lateinit button and would throw if
        // it ran earlier.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun applyTheme() {
        Themer.stylePrimaryButton(button, sdkSettingsPref.uiConfig)
    }
}
