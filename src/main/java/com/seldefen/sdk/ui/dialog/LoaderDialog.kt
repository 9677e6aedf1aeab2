/*
 * Shows a modal progress card with a message, driven mostly through static companion calls. show()
 * and showCancelable() create a loader, store it in the shared currentDialog slot and display it.
 * updateMessage() and hide() then act on whatever that slot holds. The message and cancellable
 * flag live in the fragment arguments, while the cancel handler is a constructor field that runs
 * when the user cancels.
 */
package com.seldefen.sdk.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.google.android.material.card.MaterialCardView
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.modules.verifind.setWidthPercent

class LoaderDialog(
    message: String = "",
    cancellable: Boolean = false,
    private val cancelHandler: (() -> Unit)? = null
) : SeldeFenBaseDialogFragment() {

    // Kept in the arguments, so a loader the system recreates (through the no-arg constructor)
    // shows the same message; the cancel handler is not kept.
    init { arguments = bundleOf("message" to message, "cancellable" to cancellable) }
    private val message get() = requireArguments().getString("message")
    private val cancellable get() = requireArguments().getBoolean("cancellable")

    companion object {
        // Holds one loader at a time. Each show call overwrites it, and a recreated loader claims
        // it in onViewCreated.
        private var currentDialog: SeldeFenBaseDialogFragment? = null

        @JvmStatic
        fun show(
            msg: String,
            fragmentManager: FragmentManager,
            cancelable: Boolean = false
        ) {
            // A loader already in the slot is replaced, not dismissed, so a later hide() reaches
            // only this newest one.
            currentDialog = LoaderDialog(
                msg, cancelable
            )
            currentDialog?.show(
                fragmentManager, LoaderDialog::class.java.simpleName
            )
        }

        @JvmStatic
        fun showCancelable(
            msg: String,
            fragmentManager: FragmentManager,
            cancelHandler: () -> Unit
        ) {
            currentDialog = LoaderDialog(
                msg, true, cancelHandler
            )
            currentDialog!!.show(
                fragmentManager, LoaderDialog::class.java.simpleName
            )
        }

        // Changes the text only while the loader is added and visible; otherwise the message is
        // dropped. The arguments keep the original text, so a recreated loader shows the first
        // message again.
        fun updateMessage(msg: String) {
            (currentDialog?.takeIf { it.isAdded && it.isVisible })?.let { dialog ->
                (dialog as LoaderDialog).messageView?.let {
                    it.text = msg
                }
            }
        }

        @JvmStatic
        fun hide() {
            try {
                // Dismisses the loader once it is added, drawn or not yet (a reply can come before
                // its first frame). dismiss() can still throw, for example once the state is
                // saved; that is logged, not rethrown.
                if (currentDialog?.isAdded == true) {
                    currentDialog?.dismiss()
                }
            } catch (e: Exception) {
                Logg.errorDebug(e.message, e)
            }
        }
    }

    private var messageView: TextView? = null

    private var cardView: MaterialCardView? = null

    /**
     * Runs only on a real cancel, such as back press when cancellable is true, since outside
     * touches are disabled. A recreated loader has no handler, so it only logs.
     */
    private fun handleCancel(it: DialogInterface) {
        Logg.debug("loaderDialog cancelled")
        cancelHandler?.invoke()
    }

    override fun applyTheme() {
        cardView?.let { Themer.styleBackground(it, sdkSettingsPref.uiConfig) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_loader_dialog, container, false)

    }

    override fun onResume() {
        super.onResume()

//        dialog resizing
        dialog?.apply {

            // This is read from the arguments on every resume, so a recreated loader keeps its
            // cancellable setting.
            setCancelable(cancellable)

            setWidthPercent(this@LoaderDialog, 60)

            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        messageView = view.findViewById(R.id.message)
        messageView?.apply {
            text = message
        }

        // Looked up before super.onViewCreated, which calls applyTheme; if cardView were still
        // null there, the card would stay unstyled.
        cardView = view.findViewById(R.id.loaderCardView)
        // A loader the system recreated takes the slot, so hide() still reaches it.
        if (savedInstanceState != null) currentDialog = this


        dialog?.setCanceledOnTouchOutside(false)

        // Dialog cancel listeners fire for cancels only, not for dismiss(), so hide() never
        // invokes the handler.
        dialog?.setOnCancelListener {
            handleCancel(it)
        }

        super.onViewCreated(view, savedInstanceState)
    }
}
