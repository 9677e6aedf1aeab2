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
 * Tells that a request failed, with its message; Retry dismisses the dialog and runs onRetry
 * (which sends the request again). The defaults only serve a re-creation by the system, where
 * Retry just closes the dialog.
 */
class RequestFailedDialog(
    private val message: String = "",
    private val onRetry: () -> Unit = {}
) : SeldeFenBaseDialogFragment() {

    private lateinit var retryButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_request_failed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        retryButton = view.findViewById(R.id.retryButton)
        dialog?.apply {
            setWidthPercent(this@RequestFailedDialog, 70)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        view.findViewById<TextView>(R.id.failedMessage).text = message
        retryButton.setOnClickListener {
            dismiss()
            onRetry()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun applyTheme() {
        Themer.stylePrimaryButton(retryButton, sdkSettingsPref.uiConfig)
    }
}
